/*
 * LinearLayout that numbers and tracks the MyView children added through it. Every constructor
 * ends in the four-argument one, which by default uses vertical orientation,
 * MyLayoutParams.layoutParams(0) and a white background. The addView(View) override and the
 * two-argument addView both give each MyView child the next value of nextId as its view id and
 * append it to views. Ids therefore start at 0 and follow the order of adding. Other views are
 * attached but neither numbered nor listed.
 */
package nl.weldatec.android.customframework.layout;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;

import nl.weldatec.android.customframework.views.MyLayoutParams;
import nl.weldatec.android.customframework.views.MyView;

public class CustomLayout extends LinearLayout {
    /**
     * Holds only MyView children, in the order they were added; getViews returns this live list,
     * not a copy.
     */
    protected LinkedList<View> views = new LinkedList<View>();
    protected int nextId = 0;

    public CustomLayout(Activity activity, int orientation, LinearLayout.LayoutParams params, int backgroundColor) {
        super(activity);
        this.setOrientation(orientation);
        this.setLayoutParams(params);
        this.setBackgroundColor(backgroundColor);
    }

    public CustomLayout(Activity activity){
        this(activity, LinearLayout.VERTICAL, MyLayoutParams.layoutParams(0));
    }

    public CustomLayout(Activity activity, int orientation) {
        this(activity, orientation, MyLayoutParams.layoutParams(0));
    }

    public CustomLayout(Activity activity, int orientation, LinearLayout.LayoutParams params) {
        this(activity, orientation, params, Color.WHITE);
    }

    @Override
    public void addView(View child) {
        if (child instanceof MyView) {
            child.setId(nextId);
            nextId++;
            views.add(child);
        }
        super.addView(child);
    }

    /**
     * Add the a view to the LinearLayout defined
     *
     * @param child  The view
     * @param parent The parent
     */
    public void addView(View child, LinearLayout parent) {
        // super.addView bypasses the override above, so a child placed directly in this layout is
        // numbered only once, below.
        if(parent.equals(this)){
            super.addView(child);
        }else{
            parent.addView(child);
        }
        if (child instanceof MyView) {
            child.setId(nextId);
            views.add(child);
            nextId++;
        }
    }

    /**
     * Return all views in a linked list
     *
     * @return list
     */
    public LinkedList<View> getViews() {
        return this.views;
    }

    public String getString(int id) {
        return getContext().getApplicationContext().getString(id);
    }
}
