/*
 * A black-text Button for programmatic layouts that defaults to enabled and to wrap-content layout
 * params. It implements MyView with empty bundle methods, so its state is neither saved nor
 * restored.
 */
package nl.weldatec.android.customframework.views;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import nl.weldatec.android.customframework.activity.AbstractHelperActivity;

public class MyButton extends Button implements MyView {

    public MyButton(AbstractHelperActivity helper, String title) {
        this(helper, title, true);
    }

    public MyButton(AbstractHelperActivity helper, String title, boolean enabled) {
        // Layout code 1 means wrap content in both dimensions, with weight 0.
        this(helper, title, enabled, MyLayoutParams.layoutParams(1));
    }

    public MyButton(AbstractHelperActivity helper, String title, boolean enabled,
                    LinearLayout.LayoutParams layoutParams) {
        // The view is created with the activity obtained from helper.getActivity(), not with the
        // helper object itself.
        super(helper.getActivity());
        this.setText(title);
        this.setTextColor(Color.BLACK);
        this.setEnabled(enabled);
        this.setLayoutParams(layoutParams);

    }


    /**
     * Nothing is saved, because the label and enabled state come only from the constructor.
     */
    @Override
    public void saveToBundle(Bundle bundle) {
        //not used
    }

    @Override
    public void restoreFromBundle(int id, Bundle bundle) {
        //not used
    }
}
