/*
 * Subclass of SabNzbdHistoryAdapter that holds an Android Context and can only be created through
 * getInstance_, because its constructor is private. findViewById casts that context to Activity,
 * so it needs an Activity context. rebind swaps the context and runs init_ again.
 */
package nl.weldatec.nzbsearcher.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class SabNzbdHistoryAdapter_ extends SabNzbdHistoryAdapter {
    private Context context_;

    private SabNzbdHistoryAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if ((context_ instanceof Activity)) {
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
    }

    public static SabNzbdHistoryAdapter_ getInstance_(Context context) {
        return new SabNzbdHistoryAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
