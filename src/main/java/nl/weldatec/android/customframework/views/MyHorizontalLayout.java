/*
 * A horizontal MyLinearLayout with the given layout params, whose children are placed by the
 * horizontal gravity passed in, or NO_GRAVITY when it is omitted.
 */
package nl.weldatec.android.customframework.views;

import android.content.Context;
import android.view.Gravity;

public class MyHorizontalLayout extends MyLinearLayout {

    public MyHorizontalLayout(Context context, LayoutParams layoutParams) {
        this(context, layoutParams, Gravity.NO_GRAVITY);
    }

    public MyHorizontalLayout(Context context, LayoutParams layoutParams, int gravity) {
        super(context, MyLinearLayout.HORIZONTAL, layoutParams);
        setHorizontalGravity(gravity);
    }

}
