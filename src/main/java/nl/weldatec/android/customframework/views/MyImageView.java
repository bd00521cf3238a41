/*
 * An ImageView with 5-pixel padding that remembers the drawable resource id it was last given.
 * That id can be read back, printed by toString and stored in a Bundle under the view's id. Views
 * built from a Bitmap keep the default id 0.
 */
package nl.weldatec.android.customframework.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

public class MyImageView extends ImageView implements MyView {
    /**
     * Stock error drawable used when no image is given, shared by subclasses and not final.
     */
    protected static int IMAGE_NOT_FOUND = android.R.drawable.stat_notify_error;
    private int imageResource;

    public MyImageView(Context context) {
        this(context, IMAGE_NOT_FOUND, MyLayoutParams.layoutParams(1));
    }

    public MyImageView(Context context, int loc) {
        this(context, loc, MyLayoutParams.layoutParams(1));
    }

    public MyImageView(Context context, Bitmap icon) {
        this(context, icon, MyLayoutParams.layoutParams(1));
    }

    public MyImageView(Context context, int loc, ViewGroup.LayoutParams layoutParams) {
        super(context);
        this.setPadding(5, 5, 5, 5);
        // Goes through the override below, so imageResource records loc.
        this.setImageResource(loc);//calls overriden method
        this.setLayoutParams(layoutParams);
    }

    public MyImageView(Context context, Bitmap icon, ViewGroup.LayoutParams layoutParams) {
        super(context);
        this.setImageBitmap(icon);
        this.setPadding(5, 5, 5, 5);
        this.setLayoutParams(layoutParams);
    }

    @Override
    public void setImageResource(int loc) {
        super.setImageResource(loc);
        // Recorded after the superclass applies the image, and setImageBitmap never touches this
        // field.
        this.imageResource = loc;
    }

    public int getImageResource() {
        return this.imageResource;
    }

    @Override
    public String toString() {
        return String.valueOf(imageResource);
    }

    public void setBackgroundResource() {
        super.setBackgroundResource(android.R.drawable.edit_text);
    }

    @Override
    public void saveToBundle(Bundle bundle) {
        bundle.putInt(String.valueOf(this.getId()), this.getImageResource());
    }

    @Override
    public void restoreFromBundle(int id, Bundle bundle) {
        // A key absent from the bundle makes getInt return its default of 0.
        this.setImageResource(bundle.getInt(String.valueOf(id)));
    }
}
