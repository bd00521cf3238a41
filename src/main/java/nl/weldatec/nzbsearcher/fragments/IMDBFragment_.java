/*
 * Subclass of IMDBFragment that supplies the wiring its annotations describe: it injects Utility,
 * inflates imdbfragment, binds the list view with click and long-click handlers, and routes the
 * refresh menu item. getImdbWatchList is sent to BackgroundExecutor and setData is posted through
 * a Handler, so the feed loads off the UI thread while the adapter is updated on the thread that
 * created the fragment. builder() returns a factory that makes instances with an empty argument
 * bundle.
 */
package nl.weldatec.nzbsearcher.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.util.List;

import nl.weldatec.nzbsearcher.R;
import nl.weldatec.nzbsearcher.utils.Utility_;

import org.raltanix.rss.RSSItem;

public final class IMDBFragment_ extends IMDBFragment {
    private View contentView_;
    /**
     * The no-argument Handler binds to the looper of the thread constructing the fragment, which
     * is where the work posted by setData runs.
     */
    private Handler handler_ = new Handler();

    public static IMDBFragment_.FragmentBuilder_ builder() {
        return new IMDBFragment_.FragmentBuilder_();
    }

    private void init_(final Bundle savedInstanceState) {
        this.utility = (Utility_.getInstance_(this.getActivity()));
    }

    public void onCreate(final Bundle savedInstanceState) {
        // utility is set before super.onCreate so it exists for every later lifecycle step.
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        this.listview = (ListView) this.findViewById(R.id.listViewImdb);
        AdapterView view = (AdapterView) this.findViewById(R.id.listViewImdb);
        if (view != null) {
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    IMDBFragment_.this.onImdbItemClick((RSSItem) parent.getAdapter().getItem(position));
                }
            });
        }

        view = (AdapterView) this.findViewById(R.id.listViewImdb);
        if (view != null) {
            view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    IMDBFragment_.this.onImdbItemLongClick((RSSItem) parent.getAdapter().getItem(position));
                    // Returning true consumes the long press.
                    return true;
                }
            });
        }

        ((Utility_) this.utility).afterSetContentView_();
        // Runs last, after listview and utility are ready, because it calls initialize, which
        // attaches the adapter to listview.
        this.afterViewsCreated();
    }

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // A view from the superclass wins; the layout is inflated only when it returns null.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (this.contentView_ == null) {
            this.contentView_ = inflater.inflate(R.layout.imdbfragment, container, false);
        }

        // contentView_ must be assigned before binding, because findViewById looks only inside it
        // and returns null while it is unset.
        this.afterSetContentView_();
        return this.contentView_;
    }

    public View findViewById(final int id) {
        return this.contentView_ == null ? null : this.contentView_.findViewById(id);
    }

    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean processed = super.onOptionsItemSelected(item);
        // The superclass gets the first chance; only an unhandled refresh item falls through to
        // onRefreshClick.
        if (!processed) {
            switch (item.getItemId()) {
                case R.id.refresh:
                    this.onRefreshClick();
                    processed = true;
                    break;
                default:
                    processed = false;
            }
        }

        return processed;
    }

    public void setData(final List<RSSItem> list) {
        this.handler_.post(new Runnable() {
            public void run() {
                try {
                    IMDBFragment_.super.setData(list);
                } catch (RuntimeException e) {
                    Log.e("IMDBFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }

            }
        });
    }

    public void getImdbWatchList() {
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                try {
                    IMDBFragment_.super.getImdbWatchList();
                } catch (RuntimeException e) {
                    Log.e("IMDBFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }

            }
        });
    }

    public static class FragmentBuilder_ {
        private Bundle args_ = new Bundle();

        /**
         * The private constructor leaves builder() as the only way to get one.
         */
        private FragmentBuilder_() {
        }

        public IMDBFragment build() {
            IMDBFragment_ fragment_ = new IMDBFragment_();
            fragment_.setArguments(this.args_);
            return fragment_;
        }
    }
}
