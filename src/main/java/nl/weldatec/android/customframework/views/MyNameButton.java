/*
 * A button-like vertical tile that wraps its content, uses the default button background and
 * centers its children horizontally, showing an icon above a title. toString returns the title
 * text, and the int-title constructor resolves a string resource first.
 */
package nl.weldatec.android.customframework.views;

import android.app.Activity;
import android.view.Gravity;

public class MyNameButton extends MyVerticalLayout {
    private MyImageView icon;
    private MyTextView title;

    public MyNameButton(Activity context, int imageloc, int title) {
        this(context, imageloc, context.getString(title));
    }

    public MyNameButton(Activity context, int imageloc, String title) {
        super(context, MyLayoutParams.layoutParams(1), Gravity.CENTER_HORIZONTAL);
        this.setBackgroundResource(android.R.drawable.btn_default);
        this.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        icon = new MyImageView(context, imageloc);
        this.title = new MyTextView(context, title);
        // Wrap-content keeps the title only as wide as its text, so the parent's horizontal
        // centering positions it.
        this.title.setLayoutParams(MyLayoutParams.layoutParams(1));
        this.addView(icon);
        this.addView(this.title);
    }


    public String toString() {
        return this.title.getText().toString();
    }

}
