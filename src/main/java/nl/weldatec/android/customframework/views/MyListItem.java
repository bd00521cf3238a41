/*
 * A horizontal row that fills the parent's width and wraps its height (layout code 3), holding a
 * padded icon followed by a bold title. toString returns the title text, and the int-title
 * constructor resolves a string resource first.
 */
package nl.weldatec.android.customframework.views;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Horizontal list item with an icon and a bold title
 *
 */
public class MyListItem extends MyHorizontalLayout {
    private MyImageView icon;
    private MyTextView title;

    public MyListItem(Context context, int imageloc, int title) {
        this(context, imageloc, context.getString(title));
    }

    public MyListItem(Context context, int imageloc, String title) {
        super(context, MyLayoutParams.layoutParams(3));
        icon = new MyImageView(context, imageloc);
        icon.setPadding(5, 5, 5, 5);
        this.title = new MyTextView(context, title);
        this.title.setTypeface(Typeface.DEFAULT_BOLD);
        this.addView(icon);
        this.addView(this.title);
    }


    public String toString() {
        return this.title.getText().toString();
    }

}
