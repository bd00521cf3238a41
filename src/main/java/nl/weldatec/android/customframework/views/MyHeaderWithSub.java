/*
 * Builds a horizontal row with a padded icon on the left and a vertical column holding a bold
 * title above a subtitle. toString joins the two text views' toString results with ", ".
 */
package nl.weldatec.android.customframework.views;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;

/**
 * LinearLayout with an icon, a bold title and a subtitle
 *
 */
public class MyHeaderWithSub extends MyLinearLayout {
    private MyImageView icon;
    private MyTextView textView;
    private MyTextView subView;

    public MyHeaderWithSub(Context context, int imageloc, String title, String sub) {
        super(context);
        icon = new MyImageView(context, imageloc);
        icon.setPadding(5, 5, 5, 5);
        textView = new MyTextView(context, title);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        subView = new MyTextView(context, sub);
        this.addView(icon);
        // Only this inner layout is vertical, so title and subtitle stack while the outer row
        // keeps LinearLayout's default horizontal orientation.
        LinearLayout fancy = new LinearLayout(context);
        fancy.setOrientation(MyLinearLayout.VERTICAL);
        fancy.addView(textView);
        fancy.addView(subView);
        this.addView(fancy);
    }


    public String toString() {
        return textView.toString() + ", " + subView.toString();
    }

}
