/*
 * Subclass of SearchResultsAdapter that stores the Context and fills the inflater and utility
 * fields from it; it can only be built through getInstance_, since the constructor is private.
 * init_ runs from the constructor and again from rebind, so a rebind replaces both the inflater
 * and the Utility_ instance with ones from the new context. findViewById needs an Activity
 * context. afterSetContentView_ passes the call on to the Utility_ instance only when the context
 * is an Activity.
 */
package nl.weldatec.nzbsearcher.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import nl.weldatec.nzbsearcher.utils.Utility_;

public final class SearchResultsAdapter_ extends SearchResultsAdapter {
    private Context context_;

    private SearchResultsAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if ((context_ instanceof Activity)) {
            ((Utility_) utility).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        Activity activity_ = (Activity) context_;
        return activity_.findViewById(id);
    }

    private void init_() {
        if ((context_ instanceof Activity)) {
            Activity activity = (Activity) context_;
        }
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        utility = Utility_.getInstance_(context_);
    }

    public static SearchResultsAdapter_ getInstance_(Context context) {
        return new SearchResultsAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
