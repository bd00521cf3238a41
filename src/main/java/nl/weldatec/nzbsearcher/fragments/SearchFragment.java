/*
 * Runs the search screen: the user picks a server and a category from spinners, types a query, and
 * results open in ResultsActivity_ with the query as an extra. Each server's category tree is read
 * from a file on disk first, and only when no file exists is it downloaded in the background
 * through the shared REST client, saved to that file and then posted back to the spinner. The
 * fields currentServer and categories carry the chosen server and its tree between the spinner
 * callbacks, the download task and the search methods. Past searches come from the local database,
 * a new search is added when the save toggle is on, and a long click deletes one.
 */
package nl.weldatec.nzbsearcher.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.ItemLongClick;
import com.googlecode.androidannotations.annotations.ItemSelect;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.rest.RestService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.weldatec.android.customframework.utils.DialogCreator;
import nl.weldatec.nzbsearcher.R;
import nl.weldatec.nzbsearcher.activities.FragmentListener;
import nl.weldatec.nzbsearcher.activities.ResultsActivity_;
import nl.weldatec.nzbsearcher.adapter.HistorySearchesAdapter;
import nl.weldatec.nzbsearcher.database.CustomPreferenceManager;
import nl.weldatec.nzbsearcher.database.LocalDatabase;
import nl.weldatec.nzbsearcher.model.AbstractServer;
import nl.weldatec.nzbsearcher.model.Category;
import nl.weldatec.nzbsearcher.model.CategoryDto;
import nl.weldatec.nzbsearcher.model.SearchQuery;
import nl.weldatec.nzbsearcher.model.ServerType;
import nl.weldatec.nzbsearcher.operation.Operation;
import nl.weldatec.nzbsearcher.restclient.CustomHeaderInterceptor;
import nl.weldatec.nzbsearcher.restclient.HttpUtils;
import nl.weldatec.nzbsearcher.restclient.MyCategoriesHttpMessageConverter;
import nl.weldatec.nzbsearcher.restclient.MyRestClient;
import nl.weldatec.nzbsearcher.utils.CategoryUtility;
import nl.weldatec.nzbsearcher.utils.ScrollViewHacks;
import nl.weldatec.nzbsearcher.utils.SpinnerUtils;
import nl.weldatec.nzbsearcher.utils.Utility;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.HttpMessageConverter;

@EFragment(resName = "searchfragment")
public class SearchFragment extends CustomFragment implements FragmentListener {

    public static boolean keyStoreChanges;
    /**
     * Read and cleared in onResume: while true, the server spinner is refilled from the database
     * the next time the fragment resumes.
     */
    public static boolean settingServersChanged = false;
    @ViewById(resName = "spinnerServer")
    protected Spinner serverSpinner;
    @ViewById(resName = "spinnerCategories")
    protected Spinner categorySpinner;
    @ViewById(resName = "layoutChildCategories")
    protected LinearLayout layoutChildCategories;
    @ViewById(resName = "spinnerChildCategories")
    protected Spinner categoryChildSpinner;
    @ViewById(resName = "editSearchText")
    protected EditText editSearchQuery;
    @ViewById(resName = "historySearches")
    protected ListView historySearches;
    @ViewById(resName = "searchContainer")
    protected LinearLayout searchContainer;
    @ViewById(resName = "toggleSaveSearch")
    protected ToggleButton saveSearch;
    @ViewById(resName = "textViewChildCategories")
    protected TextView textViewChildCategories;
    @Bean
    protected Utility utility;
    @RestService
    protected MyRestClient myRestClient;
    @Bean
    protected CustomHeaderInterceptor interceptor;
    /**
     * Built once and reused when the views are recreated, so the history rows are read from the
     * database only on the first initialize.
     */
    private HistorySearchesAdapter historySearchesAdapter;
    /**
     * Top-level categories of the current server, set from disk or after a download. It stays null
     * until the first load, and onCategorySpinnerClick does nothing while it is null.
     */
    private List<Category> categories;
    /**
     * Name of the server whose categories are loaded. getCategories reads it when its task runs,
     * not when it is scheduled.
     */
    private String currentServer;

    /**
     * Runs after injection and before any view exists, and replaces the template's interceptor
     * list with one holding only the header interceptor.
     */
    @AfterInject
    public void init() {
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<ClientHttpRequestInterceptor>();
        interceptors.add(interceptor);
        myRestClient.getRestTemplate().setInterceptors(interceptors);
    }

    /**
     * Runs each time the views are bound. The default server from preferences is used only when
     * the category spinner is empty and no server has been chosen yet. Its categories are tried
     * from disk first, which fills the spinner as a side effect, and are downloaded only if that
     * fails. The server spinner is filled only when it is empty.
     */
    @Override
    @AfterViews
    public void initialize() {
        if (historySearchesAdapter == null)
            historySearchesAdapter = new HistorySearchesAdapter(getSearches());
        setHasOptionsMenu(true);
        historySearches.setAdapter(historySearchesAdapter);
        if (categorySpinner.getAdapter().isEmpty() && StringUtils.isEmpty(currentServer)) {
            currentServer = CustomPreferenceManager.getInstance(getActivity()).getDefaultServer();
            if (!StringUtils.isEmpty(currentServer) && !hasCategoriesOnDisk(currentServer))
                getCategories();
        }
        if (serverSpinner.getAdapter().isEmpty()) {
            SpinnerUtils.addServersToSpinner(getActivity(), serverSpinner);
        }
        // The list height is recomputed from its rows here and again after every add or delete, so
        // the list keeps its size in step with the history.
        ScrollViewHacks.setListViewHeightBasedOnChildren(historySearches);
        //bind enter key to search
        editSearchQuery.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Both the key down and the key up are consumed, and only the down searches.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        prepareSearch();
                    }
                    result = true;
                }
                return result;
            }
        });
    }

    @Override
    protected boolean shouldSlideMenu() {
        return true;
    }

    /**
     * Runs on the UI thread because the download in getCategories calls it from a background
     * thread. It fills the spinner before it stores the list.
     */
    @UiThread
    public void setCategories(List<Category> categories) {
        SpinnerUtils.addCategoriesToSpinner(categorySpinner, categories, getActivity());
        this.categories = categories;
    }

    /**
     * Servers edited elsewhere in the app are picked up here. The null check skips the reload when
     * no views have been bound yet, and the flag then stays set for a later resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (settingServersChanged && serverSpinner != null) {
            //load new servers from db
            SpinnerUtils.addServersToSpinner(getActivity(), serverSpinner);
            settingServersChanged = false;
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editSearchQuery.getWindowToken(), 0);
    }

    /**
     * The selected flag is not used. A server whose category file can be read is shown at once,
     * and only a server without a file triggers a download.
     */
    @ItemSelect(resName = "spinnerServer")
    void onSpinnerServerClick(boolean selected, String serverName) {
        currentServer = serverName;
        if (!hasCategoriesOnDisk(currentServer)) {
            getCategories();
        }
    }

    @Click(resName = "buttonSearch")
    void onButtonSearchClick() {
        prepareSearch();
    }

    /**
     * Browsing sends an empty query text, so executeSearch never stores it in the history; the
     * category is looked up by name with an empty parent.
     */
    @Click(resName = "browseMainCategory")
    void onBrowseMainCategoryClick() {
        if (serverSpinner.getSelectedItem() == null || categorySpinner.getSelectedItem() == null) {
            return;
        }
        Category selectedCategory = CategoryUtility.getCategoryByName(categorySpinner.getSelectedItem().toString(), categories, "");
        executeSearch("", selectedCategory);
    }

    /**
     * The "All" entry in the child spinner browses the selected main category itself. Any other
     * entry is looked up by its name under the selected main category, so two children with the
     * same name under different parents stay apart.
     */
    @Click(resName = "browseChildCategory")
    void onBrowseChildCategoryClick() {
        if (serverSpinner.getSelectedItem() == null || categoryChildSpinner.getSelectedItem() == null) {
            return;
        }
        Category selectedCategory;
        if (categoryChildSpinner.getSelectedItem().toString().equals("All")) {
            selectedCategory = CategoryUtility.getCategoryByName(categorySpinner.getSelectedItem().toString(), categories, "");
        } else {
            selectedCategory = CategoryUtility.getCategoryByName(categoryChildSpinner.getSelectedItem().toString(), categories, categorySpinner.getSelectedItem().toString());
        }
        executeSearch("", selectedCategory);
    }

    @ItemClick(resName = "historySearches")
    public void onHistoryViewItemClick(SearchQuery query) {
        startResultsActivity(query);
    }

    /**
     * The row is removed from the database by its stored id first and then from the adapter, which
     * keeps the list and the stored history the same.
     */
    @ItemLongClick(resName = "historySearches")
    public void deleteHistoryItem(int position) {
        SearchQuery query = historySearchesAdapter.getItemAt(position);
        LocalDatabase.getInstance(getActivity()).deleteSearch(query.getId());
        //remove from list
        historySearchesAdapter.removeItem(query);
        ScrollViewHacks.setListViewHeightBasedOnChildren(historySearches);
    }

    /**
     * "All" hides the child row. Otherwise the first category whose name matches gives its
     * children, and only a non-empty list of children shows the child row with those names in a
     * dropdown adapter.
     */
    @ItemSelect(resName = "spinnerCategories")
    void onCategorySpinnerClick(boolean selected, String categoryName) {
        if (categories != null) {
            if (!categoryName.equals("All")) {
                List<Category> children = new ArrayList<Category>();
                for (Category category : categories) {
                    if (category.getName().equals(categoryName)) {
                        children = category.getChildren();
                        break;
                    }
                }
                if (!children.isEmpty()) {
                    List<String> childCategoryNames = CategoryUtility.getCategoryNames(children, true);
                    layoutChildCategories.setVisibility(View.VISIBLE);
                    textViewChildCategories.setVisibility(View.VISIBLE);
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                            getActivity(), android.R.layout.simple_spinner_dropdown_item, childCategoryNames);
                    categoryChildSpinner.setAdapter(spinnerArrayAdapter);
                }
            } else {
                layoutChildCategories.setVisibility(View.GONE);
                textViewChildCategories.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The item id matches the one that onDownloadCategoriesClick handles.
        menu.add(Menu.NONE, R.id.redownloadCategories, Menu.NONE, "Force download categories");
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Deleting the file first means that a later hasCategoriesOnDisk for this server finds nothing
     * until the fresh download saves a new file.
     */
    @OptionsItem(resName = "redownloadCategories")
    void onDownloadCategoriesClick() {
        if (!StringUtils.isEmpty(currentServer)) {
            CategoryUtility.deleteCategoryFile(currentServer);
            getCategories();
        }
    }

    public List<SearchQuery> getSearches() {
        return LocalDatabase.getInstance(getActivity()).getSearches();
    }

    /**
     * Runs off the UI thread. The Operation gives the shared template an HTTP client request
     * factory and a single category converter, fetches the server's categories, saves them to that
     * server's file and posts them to the spinner. The task is handed to utility, which is given a
     * progress title and message.
     */
    @Background
    public void getCategories() {
        Operation operation = new Operation() {
            @Background
            @Override
            public void execute() throws Exception {
                // The server is looked up from currentServer when the task runs, so a server
                // chosen in the meantime is the one that gets fetched.
                final AbstractServer server = LocalDatabase.getInstance(getActivity()).getServer(currentServer, ServerType.NEWZNAB);
                myRestClient.getRestTemplate().setRequestFactory(new HttpComponentsClientHttpRequestFactory(HttpUtils.getNewHttpClient()));
                List<HttpMessageConverter<?>> converters = new ArrayList<HttpMessageConverter<?>>();
                converters.add(new MyCategoriesHttpMessageConverter());
                myRestClient.getRestTemplate().setMessageConverters(converters);
                CategoryDto categoryDto = myRestClient.getCategories(server.getFullUrl(), server.getAPI());
                // The file is saved under the server name, which is the same key
                // getCategoriesFromDisk reads, so later selections of this server skip the
                // download.
                CategoryUtility.saveCategoriesToFile(new Gson(), categoryDto.getCategories(), currentServer);
                setCategories(categoryDto.getCategories());
            }
        };
        utility.executeBackgroundTask(operation, getActivity(), "Please wait...", "Retrieving categories from the server");
        // The Operation leaves the template with only the category converter, so the template is
        // passed back to Utility.setMessageConverters together with the interceptor once the task
        // has been handed over.
        Utility.setMessageConverters(myRestClient.getRestTemplate(), interceptor);
    }

    /**
     * Returns true only when the file yields a non-null list, which is then stored and shown. A
     * read error shows an error dialog and returns false, so the caller falls back to a download.
     */
    private boolean getCategoriesFromDisk(AbstractServer server) {
        try {
            List<Category> categories = CategoryUtility.getCategoriesFromFile(new Gson(), server.getName());
            if (categories != null) {
                this.categories = categories;
                SpinnerUtils.addCategoriesToSpinner(categorySpinner, categories, getActivity());
                return true;
            }
        } catch (IOException e) {
            DialogCreator.buildErrorDialog(getActivity(), e, "Could not retrieve categories from file").show();
        }
        return false;
    }

    /**
     * The server is looked up as a NEWZNAB server by name, and its categories are loaded from disk
     * as a side effect of this check.
     */
    private boolean hasCategoriesOnDisk(String serverName) {
        AbstractServer server = LocalDatabase.getInstance(getActivity()).getServer(serverName, ServerType.NEWZNAB);
        return getCategoriesFromDisk(server);
    }

    /**
     * Nothing happens without a selected server and main category, and the toast tells the user
     * why. An empty query text returns without any message. The category comes from the main and
     * child spinners together.
     */
    private void prepareSearch() {
        if (serverSpinner.getSelectedItem() == null || categorySpinner.getSelectedItem() == null) {
            Toast.makeText(getActivity(), "Please select a server or add the API key of a server in the settings or refresh the screen by pressing the NzbSearcher icon (left-above)", Toast.LENGTH_LONG).show();
            return;
        }
        String searchQuery = editSearchQuery.getText().toString();
        if (StringUtils.isEmpty(searchQuery)) {
            return;
        }

        String mainCategory = categorySpinner.getSelectedItem().toString();
        Category selectedCategory = CategoryUtility.getCategory(mainCategory, Arrays.asList(categorySpinner, categoryChildSpinner), categories);
        executeSearch(searchQuery, selectedCategory);
    }

    /**
     * The id -1 marks a query that has not been stored. It is stored only if the text is
     * non-empty, the toggle is on, and addSearch returns a value above 0. The history list grows
     * only in that case, with the stored id so that a long click deletes the row, and results
     * open either way.
     */
    private void executeSearch(String searchQuery, Category selectedCategory) {
        // The server comes from the spinner's current item, not from currentServer.
        AbstractServer server = LocalDatabase.getInstance(getActivity()).getServer(serverSpinner.getSelectedItem().toString(), ServerType.NEWZNAB);
        SearchQuery query = new SearchQuery(-1, searchQuery, server, selectedCategory);
        long id;
        if (!StringUtils.isEmpty(searchQuery) && saveSearch.isChecked()
                && (id = LocalDatabase.getInstance(getActivity()).addSearch(query)) > 0) {
            //update history list with added searchquery
            historySearchesAdapter.addItem(new SearchQuery((int) id, searchQuery, server, selectedCategory));
            ScrollViewHacks.setListViewHeightBasedOnChildren(historySearches);
        }
        startResultsActivity(query);
    }

    /**
     * History clicks and executeSearch both open the results screen through this method, with the
     * SearchQuery under the "query" extra.
     */
    private void startResultsActivity(SearchQuery query) {
        Intent intent = new Intent();
        intent.putExtra("query", query);
        intent.setClass(getActivity(), ResultsActivity_.class);
        startActivity(intent);
    }
}
