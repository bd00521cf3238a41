/*
 * Subclass of ResultsFragment that supplies the wiring its annotations ask for. onCreate fills the
 * injected fields and calls init, and onCreateView inflates the layout, finds the list, attaches
 * the item-click handler and calls afterViewsCreated. Methods meant for the UI thread are
 * re-posted to a Handler, and executeSearch is passed to BackgroundExecutor. Each of these
 * wrappers logs a RuntimeException instead of letting it escape. onOptionsItemSelected routes the
 * two menu ids to their handlers when the superclass leaves them unhandled.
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
import nl.weldatec.nzbsearcher.adapter.SearchResultsAdapter_;
import nl.weldatec.nzbsearcher.model.AbstractServer;
import nl.weldatec.nzbsearcher.model.Category;
import nl.weldatec.nzbsearcher.model.SearchResultItem;
import nl.weldatec.nzbsearcher.restclient.CustomHeaderInterceptor_;
import nl.weldatec.nzbsearcher.restclient.MyRestClient_;
import nl.weldatec.nzbsearcher.utils.Utility_;

public final class ResultsFragment_ extends ResultsFragment {


    private View contentView_;

    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so posted calls
     * run on that thread.
     */
    private Handler handler_ = new Handler();

    /**
     * Must run before super.onCreate and before init, because init reads myRestClient and
     * interceptor.
     */
    private void init_(Bundle savedInstanceState_) {
        myRestClient = new MyRestClient_();
        adapter = SearchResultsAdapter_.getInstance_(getActivity());
        utility = Utility_.getInstance_(getActivity());
        interceptor = CustomHeaderInterceptor_.getInstance_(getActivity());
        init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);

    }

    /**
     * Called once the content view exists so findViewById can succeed; the injected beans get
     * their own view hook before afterViewsCreated runs.
     */
    private void afterSetContentView_() {
        resultsView = ((ListView) findViewById(R.id.resultsView));
        {
            AdapterView<?> view = ((AdapterView<?> ) findViewById(R.id.resultsView));
            // Skipped when the layout has no list with this id; a click passes the adapter's item
            // at that position, cast to SearchResultItem.
            if (view!= null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ResultsFragment_.this.onResultsViewItemClick(((SearchResultItem) parent.getAdapter().getItem(position)));
                    }

                }
                );
            }
        }
        ((SearchResultsAdapter_) adapter).afterSetContentView_();
        ((Utility_) utility).afterSetContentView_();
        ((CustomHeaderInterceptor_) interceptor).afterSetContentView_();
        afterViewsCreated();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating resultsfragment without attaching it to the container, since
        // attaching is left to the fragment machinery.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.resultsfragment, container, false);
        }
        afterSetContentView_();
        return contentView_;
    }

    public View findViewById(int id) {
        // Returns null until onCreateView has set contentView_.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        // The superclass gets the first chance; the menu ids are checked only when it did not
        // handle the item.
        boolean handled_ = super.onOptionsItemSelected(item);
        if (!handled_) {
            int itemId_ = item.getItemId();
            if (itemId_ == (R.id.bulkDownload)) {
                handled_ = true;
                onBulkDownloadSelected(item);
            } else {
                if (itemId_ == (R.id.sendAllToSab)) {
                    handled_ = true;
                    onSendAllToSabClicked();
                } else {
                    handled_ = false;
                }
            }
        }
        return handled_;
    }

    /**
     * The call returns at once and the real setResults runs later on the handler's thread, which
     * lets the background search hand its items over.
     */
    public void setResults(final List<SearchResultItem>  items) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ResultsFragment_.super.setResults(items);
                } catch (RuntimeException e) {
                    Log.e("ResultsFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public void showChooseSaveNzbDialog(final SearchResultItem searchResult) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ResultsFragment_.super.showChooseSaveNzbDialog(searchResult);
                } catch (RuntimeException e) {
                    Log.e("ResultsFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public void showDialog(final Exception e, final String title) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ResultsFragment_.super.showDialog(e, title);
                } catch (RuntimeException exception) {
                    Log.e("ResultsFragment_", "A runtime exception was thrown while executing code in a runnable", exception);
                }
            }

        }
        );
    }

    /**
     * Runs the search body on a background executor; a RuntimeException there is logged rather
     * than crashing the app.
     */
    public void executeSearch(final AbstractServer server, final String query, final Category category) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    ResultsFragment_.super.executeSearch(server, query, category);
                } catch (RuntimeException e) {
                    Log.e("ResultsFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_ {

        private Bundle args_ = new Bundle();

        private FragmentBuilder_() {
        }

        /**
         * The fragment receives an arguments bundle, but this builder puts nothing in it.
         */
        public ResultsFragment build() {
            ResultsFragment_ fragment_ = new ResultsFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
