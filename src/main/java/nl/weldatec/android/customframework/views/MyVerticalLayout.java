/*
 * A MyLinearLayout fixed to vertical orientation, with the vertical gravity of its children set at
 * construction.
 */
package nl.weldatec.android.customframework.views;

import android.content.Context;
import android.view.Gravity;

public class MyVerticalLayout extends MyLinearLayout {

    /**
     * Uses no gravity unless one is given.
     */
    public MyVerticalLayout(Context context, LayoutParams layoutParams) {
        this(context, layoutParams, Gravity.NO_GRAVITY);
    }

    public MyVerticalLayout(Context context, LayoutParams layoutParams, int gravity) {
        super(context, MyLinearLayout.VERTICAL, layoutParams);
        setVerticalGravity(gravity);
    }

}
