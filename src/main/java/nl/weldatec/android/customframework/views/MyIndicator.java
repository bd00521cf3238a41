/*
 * An on/off lamp image that starts from the error drawable. setOnOff then swaps in the stock on or
 * off indicator drawable and records the flag, which toString reports as "ON" or "OFF".
 */
package nl.weldatec.android.customframework.views;

import android.content.Context;

public class MyIndicator extends MyImageView implements MyView {

    private static final int ON = android.R.drawable.button_onoff_indicator_on;
    private static final int OFF = android.R.drawable.button_onoff_indicator_off;
    private boolean onOrOff;

    public MyIndicator(Context context, boolean onOrOff) {
        super(context, IMAGE_NOT_FOUND, MyLayoutParams.layoutParams(1));
        // Immediately replaces the placeholder drawable chosen in the super call.
        setOnOff(onOrOff);
    }

    public void setOnOff(boolean onOrOff) {
        this.onOrOff = onOrOff;
        if (onOrOff) {
            this.setImageResource(ON);
        } else {
            this.setImageResource(OFF);
        }

    }

    public void setOn() {
        setOnOff(true);
    }

    public void setOff() {
        setOnOff(false);
    }

    @Override
    public String toString() {
        return (onOrOff ? "ON" : "OFF");
    }


}
