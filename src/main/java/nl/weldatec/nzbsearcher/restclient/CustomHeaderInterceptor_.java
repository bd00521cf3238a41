/*
 * Subclass of CustomHeaderInterceptor that holds a Context; getInstance_ builds a new instance on
 * every call, and rebind swaps the context of an existing one.
 */
package nl.weldatec.nzbsearcher.restclient;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class CustomHeaderInterceptor_ extends CustomHeaderInterceptor {

    private Context context;

    private CustomHeaderInterceptor_(Context context) {
        this.context = context;
        init();
    }

    public void afterSetContentView_() {
        if (!(context instanceof Activity)) {
            return;
        }
    }

    /**
     * Casts the held context to Activity, so it works only while an Activity is bound and throws
     * ClassCastException otherwise.
     */
    public View findViewById(int id) {
        Activity activity = (Activity) context;
        return activity.findViewById(id);
    }

    private void init() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
        }
    }

    public static CustomHeaderInterceptor_ getInstance_(Context context) {
        return new CustomHeaderInterceptor_(context);
    }

    public void rebind(Context context) {
        this.context = context;
        init();
    }

}
