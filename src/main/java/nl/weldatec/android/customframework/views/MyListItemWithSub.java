/*
 * List row views built in three ways. Two constructors place a padded icon beside a vertical
 * column of a bold title and one or two subtitles. The Bitmap constructor builds a row whose image
 * takes a third of the display width, beside a text column with an abbreviated title above a
 * euro-prefixed line. toString returns titleView's toString.
 */
package nl.weldatec.android.customframework.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import nl.weldatec.android.customframework.utils.ScreenAdjuster;

import org.apache.commons.lang3.StringUtils;

/**
 * List item with an icon, a bold title and one or more subtitles
 *
 */
public class MyListItemWithSub extends MyLinearLayout {
    private MyImageView icon;
    private MyTextView titleView;
    private MyTextView subView1;
    private MyTextView subView2;

    public MyListItemWithSub(Context context, int imageloc, String title, String sub) {
        super(context);
        icon = new MyImageView(context, imageloc);
        icon.setPadding(5, 5, 5, 5);
        titleView = new MyTextView(context, title);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        subView1 = new MyTextView(context, sub);
        this.addView(icon);
        LinearLayout fancy = new LinearLayout(context);
        fancy.setOrientation(MyLinearLayout.VERTICAL);
        fancy.addView(titleView);
        fancy.addView(subView1);
        this.addView(fancy);
    }

    public MyListItemWithSub(Context context, int imageloc, String title, String sub1, String sub2) {
        super(context);
        icon = new MyImageView(context, imageloc);
        icon.setPadding(5, 5, 5, 5);
        titleView = new MyTextView(context, title);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        subView1 = new MyTextView(context, sub1);
        subView2 = new MyTextView(context, sub2);
        this.addView(icon);
        LinearLayout fancy = new LinearLayout(context);
        fancy.setOrientation(MyLinearLayout.VERTICAL);
        fancy.addView(titleView);
        fancy.addView(subView1);
        fancy.addView(subView2);
        this.addView(fancy);
    }

    public MyListItemWithSub(Context context, Bitmap image, String title, String sub1, String sub2) {
        super(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        MyHorizontalLayout screenLayout = new MyHorizontalLayout(context, MyLayoutParams.layoutParams(1));
        // Integer arithmetic, so a 1080-pixel-wide display gives 360 and a 1000-pixel one gives
        // 333.
        int imageWidth = 1 * display.getWidth() / 3;
        double imageHeight = 100;
        if (image != null) {
            // Keeps the aspect ratio: a 720x480 bitmap with imageWidth 360 gives scale 2.0 and
            // imageHeight 240.
            double scale = image.getWidth() / (1.0 * imageWidth);
            imageHeight = image.getHeight() / scale;
            icon = new MyImageView(context, image, new LinearLayout.LayoutParams(imageWidth, (int) imageHeight));
        } else {
            // Without a bitmap the slot is still reserved at imageWidth by 100 pixels.
            icon = new MyImageView(context, null, new LinearLayout.LayoutParams(imageWidth, (int) imageHeight));
        }
        screenLayout.addView(icon);
        // Code 0 requests fill-parent in both dimensions, and the text inside is centered
        // vertically.
        MyVerticalLayout infoLayout = new MyVerticalLayout(context, MyLayoutParams.layoutParams(0));
        infoLayout.setGravity(Gravity.CENTER_VERTICAL);
        // sub2 is shown after a euro sign, so "12,50" becomes "€ 12,50".
        MyTextView priceView = new MyTextView(context, String.format("€ %s", sub2));
        priceView.setBold();
        priceView.setTextColor(Color.BLUE);
        priceView.setPadding(5, 0, 0, 0);

        // Titles are cut to the length ScreenAdjuster allows for the image height: 25 characters
        // up to 75 pixels, 60 above. A 70-character title at height 240 becomes its first 57
        // characters plus "...".
        titleView = new MyTextView(context, StringUtils.abbreviate(title, ScreenAdjuster.getTitleAbbreviation(imageHeight)));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(5, 0, 0, 0);
        titleView.setMaxLines(2);
        infoLayout.addView(titleView);
        infoLayout.addView(priceView);
        screenLayout.addView(infoLayout);
        this.addView(screenLayout);
    }


    public String toString() {
        return titleView.toString();
    }

}
