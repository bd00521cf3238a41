/*
 * Subclasses SearchFragment and supplies the behaviour its annotations declare. onCreate fills the
 * injected beans and calls init before the superclass runs. onCreateView inflates the layout,
 * binds the views, click, item and selection listeners, and then calls initialize. setCategories
 * is posted to a Handler and getCategories runs on BackgroundExecutor, and in both wrappers a
 * RuntimeException is logged instead of thrown. The options menu and a small builder are also
 * handled here.
 */
package nl.weldatec.nzbsearcher.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.util.List;

import nl.weldatec.nzbsearcher.R;
import nl.weldatec.nzbsearcher.model.Category;
import nl.weldatec.nzbsearcher.model.SearchQuery;
import nl.weldatec.nzbsearcher.restclient.CustomHeaderInterceptor_;
import nl.weldatec.nzbsearcher.restclient.MyRestClient_;
import nl.weldatec.nzbsearcher.utils.Utility_;

public final class SearchFragment_ extends SearchFragment {

    /**
     * Root view returned by onCreateView; every view lookup in this class goes through it.
     */
    private View contentView_;
    /**
     * Bound to the looper of the thread that constructs the fragment; setCategories posts its work
     * here.
     */
    private Handler handler_ = new Handler();

    /**
     * The rest client, utility and interceptor are filled before init runs, so init can install
     * the interceptor on a non-null template.
     */
    private void init_(Bundle savedInstanceState) {
        myRestClient = new MyRestClient_();
        utility = Utility_.getInstance_(getActivity());
        interceptor = CustomHeaderInterceptor_.getInstance_(getActivity());
        init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the beans are ready for any superclass code in
        // onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the annotated fields to views by id, then attaches the listeners. The click and
     * history listeners are attached only when their view is found.
     */
    private void afterSetContentView_() {
        editSearchQuery = (EditText) findViewById(R.id.editSearchText);
        searchContainer = (LinearLayout) findViewById(R.id.searchContainer);
        serverSpinner = (Spinner) findViewById(R.id.spinnerServer);
        layoutChildCategories = (LinearLayout) findViewById(R.id.layoutChildCategories);
        categorySpinner = (Spinner) findViewById(R.id.spinnerCategories);
        categoryChildSpinner = (Spinner) findViewById(R.id.spinnerChildCategories);
        saveSearch = (ToggleButton) findViewById(R.id.toggleSaveSearch);
        textViewChildCategories = (TextView) findViewById(R.id.textViewChildCategories);
        historySearches = (ListView) findViewById(R.id.historySearches);
        {
            View view = findViewById(R.id.browseMainCategory);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SearchFragment_.this.onBrowseMainCategoryClick();
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.buttonSearch);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SearchFragment_.this.onButtonSearchClick();
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.browseChildCategory);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SearchFragment_.this.onBrowseChildCategoryClick();
                    }

                });
            }
        }
        {
            AdapterView<?> view = ((AdapterView<?>) findViewById(R.id.historySearches));
            if (view != null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The adapter's item at the clicked position is cast to SearchQuery and
                        // handed on.
                        SearchFragment_.this.onHistoryViewItemClick(((SearchQuery) parent.getAdapter().getItem(position)));
                    }

                });
            }
        }
        {
            Spinner view = ((Spinner) findViewById(R.id.spinnerServer));
            view.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The spinner item is cast to a String server name. When nothing is selected,
                    // false and null are passed instead.
                    SearchFragment_.this.onSpinnerServerClick(true, ((String) parent.getAdapter().getItem(position)));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    SearchFragment_.this.onSpinnerServerClick(false, null);
                }

            });
        }
        {
            Spinner view = ((Spinner) findViewById(R.id.spinnerCategories));
            view.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    SearchFragment_.this.onCategorySpinnerClick(true, ((String) parent.getAdapter().getItem(position)));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    SearchFragment_.this.onCategorySpinnerClick(false, null);
                }

            });
        }
        {
            AdapterView<?> view = ((AdapterView<?>) findViewById(R.id.historySearches));
            if (view != null) {
                view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        SearchFragment_.this.deleteHistoryItem(position);
                        // Returning true consumes the long click, so the ordinary item click does
                        // not also open the results.
                        return true;
                    }

                });
            }
        }
        ((Utility_) utility).afterSetContentView_();
        ((CustomHeaderInterceptor_) interceptor).afterSetContentView_();
        // initialize runs only after every view and listener is bound, and afterViewsCreated runs
        // after it.
        initialize();
        afterViewsCreated();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is used when there is one; otherwise the searchfragment layout is
        // inflated without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.searchfragment, container, false);
        }
        afterSetContentView_();
        return contentView_;
    }

    /**
     * Returns null until onCreateView has set contentView_.
     */
    public View findViewById(int id) {
        return contentView_ == null ? null : contentView_.findViewById(id);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * The superclass is asked first. Only the redownloadCategories item is handled here, and any
     * other item reports false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled_ = true;
        if (!super.onOptionsItemSelected(item)) {
            int itemId_ = item.getItemId();
            if (itemId_ == R.id.redownloadCategories) {
                onDownloadCategoriesClick();
            } else {
                handled_ = false;
            }
        }
        return handled_;
    }

    /**
     * The spinner update is posted to handler_, so the background download never touches views
     * from its own thread.
     */
    @Override
    public void setCategories(final List<Category> categories) {
        {
            handler_.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        SearchFragment_.super.setCategories(categories);
                    } catch (RuntimeException e) {
                        Log.e("SearchFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                    }
                }

            });
        }
    }

    /**
     * Runs the superclass download on BackgroundExecutor, so the database, file and network work
     * stays off the calling thread.
     */
    @Override
    public void getCategories() {
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    SearchFragment_.super.getCategories();
                } catch (RuntimeException e) {
                    Log.e("SearchFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * Creates a SearchFragment_ with an empty argument Bundle.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public SearchFragment build() {
            SearchFragment_ fragment_ = new SearchFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
