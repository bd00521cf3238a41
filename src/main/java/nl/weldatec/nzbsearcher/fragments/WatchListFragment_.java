/*
 * Subclass of WatchListFragment that fills its collaborator fields, binds the results list and
 * moves selected calls onto the right thread. onCreate builds the rest client, interceptor,
 * utility and adapter and runs init() before the parent's onCreate. onCreateView then takes or
 * inflates the content view, looks up resultsView, hooks item clicks and finally runs
 * afterViewsCreated(). setResults and the two dialog methods are posted to a Handler, while
 * executeSearch runs on BackgroundExecutor, so callers may invoke either from any thread. New
 * instances come from builder(), which attaches an argument Bundle.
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

public final class WatchListFragment_
    extends WatchListFragment
{

    /**
     * Root view kept from onCreateView; until it is set, findViewById returns null for every id.
     */
    private View contentView_;
    /**
     * Handler bound to the looper of the thread that creates the fragment; every UI-bound override
     * posts through it.
     */
    private Handler handler_ = new Handler();

    /**
     * Dependencies are assigned before init() runs, so init() can already use myRestClient,
     * interceptor, utility and adapter; savedInstanceState is not read here.
     */
    private void init_(Bundle savedInstanceState) {
        myRestClient = new MyRestClient_();
        interceptor = CustomHeaderInterceptor_.getInstance_(getActivity());
        utility = Utility_.getInstance_(getActivity());
        adapter = SearchResultsAdapter_.getInstance_(getActivity());
        init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called ahead of super.onCreate so the fields exist by the time the parent's lifecycle
        // code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run only after contentView_ is set, since every lookup goes through findViewById;
     * afterViewsCreated() comes last so it sees the list view and the collaborators' view hooks
     * already done.
     */
    private void afterSetContentView_() {
        resultsView = ((ListView) findViewById(R.id.resultsView));
        {
            // If the layout lacks resultsView the listener is skipped instead of failing; a click
            // passes the adapter item at that position, cast to SearchResultItem.
            AdapterView<?> view = ((AdapterView<?> ) findViewById(R.id.resultsView));
            if (view!= null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        WatchListFragment_.this.onResultsViewItemClick(((SearchResultItem) parent.getAdapter().getItem(position)));
                    }

                }
                );
            }
        }
        ((CustomHeaderInterceptor_) interceptor).afterSetContentView_();
        ((Utility_) utility).afterSetContentView_();
        ((SearchResultsAdapter_) adapter).afterSetContentView_();
        afterViewsCreated();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the parent takes precedence; the resultsfragment layout is inflated,
        // unattached to the container, only when the parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.resultsfragment, container, false);
        }
        afterSetContentView_();
        return contentView_;
    }

    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static WatchListFragment_.FragmentBuilder_ builder() {
        return new WatchListFragment_.FragmentBuilder_();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent's handling wins; sendAllToSab and bulkDownload are handled here only if it
        // returns false, and any other id reports false.
        boolean handled;
            handled = super.onOptionsItemSelected(item);
            if (!handled) {
                switch (item.getItemId()) {
                    case (R.id.sendAllToSab):
                        onSendAllToSabClicked();
                        handled = true;
                        break;
                    case (R.id.bulkDownload):
                        onBulkDownloadSelected(item);
                        handled = true;
                        break;
                    default:
                        handled = false;
                        break;
                }
            }
            return handled;
    }

    @Override
    public void setResults(final List<SearchResultItem> items) {
        {
            // Posting makes the parent's setResults run on the handler's thread even when called
            // from a background search; a RuntimeException there is logged instead of propagating.
            handler_.post(new Runnable() {


                public void run() {
                    try {
                        WatchListFragment_.super.setResults(items);
                    } catch (RuntimeException e) {
                        Log.e("WatchListFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                    }
                }

            }
            );
        }
    }

    @Override
    public void showChooseSaveNzbDialog(final SearchResultItem searchResult) {
        {
            // Same posting pattern as setResults, so the parent builds the dialog on the handler's
            // thread.
            handler_.post(new Runnable() {


                public void run() {
                    try {
                        WatchListFragment_.super.showChooseSaveNzbDialog(searchResult);
                    } catch (RuntimeException e) {
                        Log.e("WatchListFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                    }
                }

            }
            );
        }
    }

    @Override
    public void showDialog(final Exception e, final String title) {
        {
            // The Exception and title are passed to the parent unchanged, only later, on the
            // handler's thread.
            handler_.post(new Runnable() {


                public void run() {
                    try {
                        WatchListFragment_.super.showDialog(e, title);
                    } catch (RuntimeException e) {
                        Log.e("WatchListFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                    }
                }

            }
            );
        }
    }

    @Override
    public void executeSearch(final AbstractServer server, final String searchQuery, final Category category) {
        {
            // Runs the parent's search on BackgroundExecutor and returns at once; a
            // RuntimeException is only logged, so the caller never sees the failure.
            BackgroundExecutor.execute(new Runnable() {


                public void run() {
                    try {
                        WatchListFragment_.super.executeSearch(server, searchQuery, category);
                    } catch (RuntimeException e) {
                        Log.e("WatchListFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                    }
                }

            });
        }
    }

    /**
     * Nothing adds to args_, so build() attaches an empty Bundle.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Declared to return the parent type, but the instance is a WatchListFragment_, so the
         * wiring above applies.
         */
        public WatchListFragment build() {
            WatchListFragment_ fragment_ = new WatchListFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
