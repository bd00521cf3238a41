/*
 * An ImageButton showing a drawable resource, enabled by default and sized with wrap-content
 * layout params (code 1, weight 0). Its MyView bundle methods are empty, so nothing survives a
 * save and restore.
 */
package nl.weldatec.android.customframework.views;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class MyImageButton extends ImageButton implements MyView {

    public MyImageButton(Activity context, int icon) {
        this(context, icon, true);
    }

    public MyImageButton(Activity context, int icon, boolean enabled) {
        this(context, icon, enabled, MyLayoutParams.layoutParams(1));
    }

    public MyImageButton(Activity context, int icon, boolean enabled,
                         LinearLayout.LayoutParams layoutParams) {
        super(context);
        this.setImageResource(icon);
        this.setEnabled(enabled);
        this.setLayoutParams(layoutParams);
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
