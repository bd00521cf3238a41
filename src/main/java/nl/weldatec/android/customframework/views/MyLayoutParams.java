package nl.weldatec.android.customframework.views;

import android.os.Bundle;
import android.widget.LinearLayout;

/**
 * Convenient container class for LayoutParams that are needed multiple times...
 *
 */
public final class MyLayoutParams implements MyView {

    /**
     * Defaults the weight to 0.
     */
    public static LinearLayout.LayoutParams layoutParams(int fillParentOrWrapContent) {
        return layoutParams(fillParentOrWrapContent, 0);
    }

    /**
     * Codes: 0 fills both dimensions, 1 wraps both, 2 wraps the width and fills the height, 3
     * fills the width and wraps the height. Any other value behaves like 1.
     */
    public static LinearLayout.LayoutParams layoutParams(int fillParentOrWrapContent, float weight) {
        LinearLayout.LayoutParams layoutParams;
        if (fillParentOrWrapContent == 0) {//fill parent
            layoutParams = new LinearLayout.LayoutParams(MyLinearLayout.FILL_PARENT,
                    MyLinearLayout.FILL_PARENT, weight);
        } else if (fillParentOrWrapContent == 1) {//wrap content
            layoutParams = new LinearLayout.LayoutParams(MyLinearLayout.WRAP_CONTENT,
                    MyLinearLayout.WRAP_CONTENT, weight);
        } else if (fillParentOrWrapContent == 2) {//horizontal wrap content
            layoutParams = new LinearLayout.LayoutParams(MyLinearLayout.WRAP_CONTENT, MyLinearLayout.FILL_PARENT, weight);
        } else if (fillParentOrWrapContent == 3) {//vertical wrap content
            layoutParams = new LinearLayout.LayoutParams(MyLinearLayout.FILL_PARENT, MyLinearLayout.WRAP_CONTENT, weight);
        } else {
            layoutParams = new LinearLayout.LayoutParams(MyLinearLayout.WRAP_CONTENT,
                    MyLinearLayout.WRAP_CONTENT, weight);
        }
        return layoutParams;
    }

    @Override
    public void saveToBundle(Bundle bundle) {
        //not used
    }

    @Override
    public void restoreFromBundle(int id, Bundle bundle) {
        //not used
    }
}
