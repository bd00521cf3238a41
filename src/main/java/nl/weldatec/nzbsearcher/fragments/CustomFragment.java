/*
 * Base for fragments that run subclass setup once their views exist and track whether they are the
 * fragment on show. afterViewsCreated resets the flags and calls initialize, and onSelected
 * records the fragment as showing. setSlideMenu applies the subclass's shouldSlideMenu answer to
 * the host MainActivity's sliding menu.
 */
package nl.weldatec.nzbsearcher.fragments;

import com.actionbarsherlock.app.SherlockFragment;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;

import nl.weldatec.nzbsearcher.activities.Constants;
import nl.weldatec.nzbsearcher.activities.FragmentListener;
import nl.weldatec.nzbsearcher.activities.MainActivity;

@EFragment
public abstract class CustomFragment extends SherlockFragment implements
        FragmentListener {
    public boolean initialized;
    public boolean viewsCreated;
    protected boolean selected;
    @AfterViews
    public void afterViewsCreated() {
        viewsCreated = true;
        initialized = false;
        // Selection is cleared on every view rebuild, so onSelected must run again before
        // setSlideMenu has any effect.
        if (selected) {
            selected = false;
        }
        initialize();
    }
    protected void setSlideMenu(){
        if (getActivity() != null){
            if(selected){
                ((MainActivity) getActivity()).getSlidingMenu().setSlidingEnabled(shouldSlideMenu());
            }
        }
    }
    protected abstract void initialize();
    @Override
    public void onSelected() {
        selected = true;
        Constants.fragmentShowing = this.getClass();
    }
    protected abstract boolean shouldSlideMenu();
}
