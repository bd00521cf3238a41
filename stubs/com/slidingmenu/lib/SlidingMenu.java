/*
 * STAND-IN for the SlidingMenu library (com.slidingmenu.lib), which is not served by Maven
 * Central. A small working replacement with just what the app calls: a view that holds the menu
 * behind the activity's content, shows and hides the menu for real (toggle, showMenu,
 * showContent) by moving the content aside, never resizing it, and opens or closes it with a swipe
 * from the left edge while sliding is enabled.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    /** attachToActivity: the menu slides in under the activity's content (below the action bar). */
    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout menu;
    private final FrameLayout content;
    private final int menuWidth;
    private boolean slidingEnabled = true;
    private float downX;

    public SlidingMenu(Context context) {
        super(context);
        menu = new FrameLayout(context);
        menu.setVisibility(GONE);
        // The menu is always 240 dp wide. The library lets the caller set the behind offset or
        // width instead.
        menuWidth = (int) (240 * context.getResources().getDisplayMetrics().density);
        addView(menu, new LayoutParams(menuWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        content = new FrameLayout(context);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Moves the activity's content views into this view and puts this view in their place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored. The content is always wrapped as the library does for
        // SLIDING_CONTENT, and SLIDING_WINDOW is not offered.
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        while (parent.getChildCount() > 0) {
            View child = parent.getChildAt(0);
            parent.removeViewAt(0);
            content.addView(child);
        }
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        menu.removeAllViews();
        menu.addView(view);
    }

    public void setSlidingEnabled(boolean slidingEnabled) {
        this.slidingEnabled = slidingEnabled;
    }

    public boolean isMenuShowing() {
        return menu.getVisibility() == VISIBLE;
    }

    public void showMenu() {
        // The menu appears at once, with no sliding animation as in the library.
        menu.setVisibility(VISIBLE);
        content.setTranslationX(menuWidth);
    }

    public void showContent() {
        menu.setVisibility(GONE);
        content.setTranslationX(0);
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!slidingEnabled) {
            return false;
        }
        float slop = 24 * getResources().getDisplayMetrics().density;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = event.getX() - downX;
            if (!isMenuShowing() && downX < slop && dx > slop) {
                showMenu();
                return true;
            }
            if (isMenuShowing() && dx < -slop) {
                showContent();
                return true;
            }
        }
        return false;
    }
}
