/*
 * Extends Utility to give its annotated methods their threading: UI methods are posted to
 * handler_, and the two SabNzbd methods run on BackgroundExecutor, each calling the Utility
 * implementation through super. A RuntimeException raised inside such a runnable is logged and
 * dropped, so callers never see it, and these methods return before the work runs. Instances come
 * from getInstance_, and init_ supplies the rest client that Utility's own constructor leaves
 * unset.
 */
package nl.weldatec.nzbsearcher.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.util.List;

import nl.weldatec.android.customframework.listeners.OperationListener;
import nl.weldatec.nzbsearcher.model.AbstractServer;
import nl.weldatec.nzbsearcher.model.SearchResultItem;
import nl.weldatec.nzbsearcher.restclient.MyRestClient_;

public final class Utility_
        extends Utility {

    /**
     * Kept apart from Utility's private context. rebind changes only this field, so dialogs and
     * toasts keep using the constructor's context.
     */
    private Context context_;
    /**
     * new Handler() binds to the looper of the constructing thread, so the instance has to be
     * built on the main thread for posted UI work to land there. Building it on a thread without a
     * looper throws.
     */
    private Handler handler_ = new Handler();

    private Utility_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return;
        }
    }

    /**
     * Casts context_, so it throws ClassCastException when the instance was built with a
     * non-Activity context.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    /**
     * Replaces restClient with a new MyRestClient_ on every call, both at construction and on each
     * rebind.
     */
    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        restClient = new MyRestClient_();
    }

    public static Utility_ getInstance_(Context context) {
        return new Utility_(context);
    }

    /**
     * Swaps context_ and rebuilds the rest client; Utility's own context stays as it was.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Posted rather than run directly, so a hide queued after a show by executeBackgroundTask is
     * handled after that show.
     */
    @Override
    public void hideProgressDialog() {
        handler_.post(new Runnable() {

            public void run() {
                try {
                    Utility_.super.hideProgressDialog();
                } catch (final RuntimeException exception) {
                    Log.e("Utility_", "A runtime exception was "
                            + "thrown while executing code in a runnable", exception);
                }
            }
        });
    }

    public void showErrorDialog(final Activity activity, final Exception e, final String message) {
        handler_.post(new Runnable() {

            public void run() {
                try {
                    Utility_.super.showErrorDialog(activity, e, message);
                } catch (final RuntimeException exception) {
                    Log.e("Utility_", "A runtime exception was "
                            + "thrown while executing code in a runnable", exception);
                }
            }
        });
    }

    public void showDialog(final String message, final String title, final Context context) {
        handler_.post(new Runnable() {

            public void run() {
                try {
                    Utility_.super.showDialog(message, title, context);
                } catch (final RuntimeException exception) {
                    Log.e("Utility_", "A runtime exception was "
                            + "thrown while executing code in a runnable", exception);
                }
            }
        });
    }

    public void showCategoryDialog(final List<String> categories, final Context context, final OperationListener<String> listener) {
        handler_.post(new Runnable() {

            public void run() {
                try {
                    Utility_.super.showCategoryDialog(categories, context, listener);
                } catch (final RuntimeException exception) {
                    Log.e("Utility_", "A runtime exception was "
                            + "thrown while executing code in a runnable", exception);
                }
            }
        });
    }

    public void showProgressDialog(final String title, final String message) {
        handler_.post(new Runnable() {

            public void run() {
                try {
                    Utility_.super.showProgressDialog(title, message);
                } catch (final RuntimeException exception) {
                    Log.e("Utility_", "A runtime exception was "
                            + "thrown while executing code in a runnable", exception);
                }
            }
        });
    }

    public void showToast(final String message, final int length) {
        handler_.post(new Runnable() {

            public void run() {
                try {
                    Utility_.super.showToast(message, length);
                } catch (final RuntimeException exception) {
                    Log.e("Utility_", "A runtime exception was "
                            + "thrown while executing code in a runnable", exception);
                }
            }
        });
    }

    /**
     * Returns at once. The super call runs on a pool thread and takes Utility's synchronized lock
     * on this instance, so sends through one instance run one after another.
     */
    public void addToSabNzbd(final Activity activity, final AbstractServer abstractServer, final String category, final SearchResultItem resultItem) {
        BackgroundExecutor.execute(new Runnable() {

            public void run() {
                try {
                    Utility_.super.addToSabNzbd(activity, abstractServer, category, resultItem);
                } catch (final RuntimeException exception) {
                    Log.e("Utility_", "A runtime exception was "
                            + "thrown while executing code in a runnable", exception);
                }
            }
        });
    }

    /**
     * Uses the same background dispatch but takes no lock, and the category dialog it leads to is
     * posted back through handler_.
     */
    public void getSabNzbdCategories(final AbstractServer abstractServer, final Activity context, final OperationListener<String> listener) {
        BackgroundExecutor.execute(new Runnable() {

            public void run() {
                try {
                    Utility_.super.getSabNzbdCategories(abstractServer, context, listener);
                } catch (final RuntimeException exception) {
                    Log.e("Utility_", "A runtime exception was "
                            + "thrown while executing code in a runnable", exception);
                }
            }
        });
    }
}
