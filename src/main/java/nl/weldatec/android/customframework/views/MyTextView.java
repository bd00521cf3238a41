/*
 * A TextView made from code, with its text and black colour set at construction; it keeps no state
 * of its own for the bundle.
 */
package nl.weldatec.android.customframework.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

/**
 * TextView with black text.
 */
public class MyTextView extends TextView implements MyView {

    public MyTextView(Context context, String text) {
        super(context);
        this.setText(text);
        this.setTextColor(Color.BLACK);
    }

    public void setBold() {
        // Replaces the whole typeface with the default bold one, so any typeface set before is
        // lost.
        this.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public String toString() {
        return this.getText().toString();
    }

    /**
     * The text is set by the code, so nothing is saved to or restored from the bundle.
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
