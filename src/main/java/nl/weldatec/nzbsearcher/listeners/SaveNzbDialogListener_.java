/*
 * Subclass of SaveNzbDialogListener that fills its rest client, utility and interceptor from a
 * Context and moves two methods onto the right thread. getInstance_ and rebind both rebuild every
 * dependency and rerun init(), so a rebind also yields a fresh rest client. showDialog is posted
 * to a Handler and downloadNZB is handed to BackgroundExecutor; a RuntimeException in either is
 * only logged.
 */
package nl.weldatec.nzbsearcher.listeners;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import nl.weldatec.nzbsearcher.model.SearchResultItem;
import nl.weldatec.nzbsearcher.restclient.CustomHeaderInterceptor_;
import nl.weldatec.nzbsearcher.restclient.MyRestClient_;
import nl.weldatec.nzbsearcher.utils.Utility_;

public final class SaveNzbDialogListener_
    extends SaveNzbDialogListener
{

    /**
     * Bound to the looper of the thread that creates the listener, so showDialog runs on that
     * thread.
     */
    private Handler handler_ = new Handler();
    private Context context_;

    private SaveNzbDialogListener_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Forwards the view hook to collaborators only when the context is an Activity.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((Utility_) utility).afterSetContentView_();
            ((CustomHeaderInterceptor_) interceptor).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        // Assumes context_ is an Activity; any other Context fails the cast.
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        // Fields are set before init(), which installs the interceptor on restClient's template.
        restClient = new MyRestClient_();
        utility = Utility_.getInstance_(context_);
        interceptor = CustomHeaderInterceptor_.getInstance_(context_);
        init();
    }

    public static SaveNzbDialogListener_ getInstance_(Context context) {
        return new SaveNzbDialogListener_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void showDialog(final String message, final String title) {
        {
            handler_.post(new Runnable() {


                public void run() {
                    try {
                        SaveNzbDialogListener_.super.showDialog(message, title);
                    } catch (RuntimeException e) {
                        Log.e("SaveNzbDialogListener_", "A runtime exception was thrown while executing code in a runnable", e);
                    }
                }

            }
            );
        }
    }

    @Override
    public void downloadNZB(final SearchResultItem item, final int selectedOption) {
        {
            // The dialog click returns at once while the download runs on the executor.
            BackgroundExecutor.execute(new Runnable() {


                public void run() {
                    try {
                        SaveNzbDialogListener_.super.downloadNZB(item, selectedOption);
                    } catch (RuntimeException e) {
                        Log.e("SaveNzbDialogListener_", "A runtime exception was thrown while executing code in a runnable", e);
                    }
                }

            }
            );
        }
    }

}
