/*
 * A LinearLayout base whose constants mirror LinearLayout's sizes and orientations, so code can
 * refer to them through this class. The second constructor applies an orientation and layout
 * params in one step.
 */
package nl.weldatec.android.customframework.views;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Basic LinearLayout view
 *
 */
public class MyLinearLayout extends LinearLayout {
    public static final int FILL_PARENT = LinearLayout.LayoutParams.FILL_PARENT;
    public static final int WRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT;
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    public MyLinearLayout(Context context) {
        super(context);
    }

    public MyLinearLayout(Context context, int orientation,
                          LinearLayout.LayoutParams layoutParams) {
        super(context);
        this.setOrientation(orientation);
        this.setLayoutParams(layoutParams);
    }
}
