/*
 * Shows the results of a search against a newznab-style server in a list and lets the user save,
 * open or send them to SabNzbd, either one at a time or in bulk. On initialize it reads the query
 * from the hosting ResultsActivity and starts executeSearch off the UI thread. That method builds
 * the api URL, parses the RSS reply with a SAX reader and hands the items to setResults on the UI
 * thread. A menu toggle switches the adapter into a selection mode. The selected items are kept in
 * bulkDownloadItems, so that after the user picks a SabNzbd server and category,
 * onOperationComplete can send each of them.
 */
package nl.weldatec.nzbsearcher.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.rest.RestService;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import nl.weldatec.android.customframework.listeners.OperationListener;
import nl.weldatec.android.customframework.utils.DialogCreator;
import nl.weldatec.nzbsearcher.R;
import nl.weldatec.nzbsearcher.activities.FragmentListener;
import nl.weldatec.nzbsearcher.activities.MainActivity;
import nl.weldatec.nzbsearcher.activities.ResultsActivity;
import nl.weldatec.nzbsearcher.adapter.SearchResultsAdapter;
import nl.weldatec.nzbsearcher.database.LocalDatabase;
import nl.weldatec.nzbsearcher.listeners.SaveNzbDialogListener_;
import nl.weldatec.nzbsearcher.model.AbstractServer;
import nl.weldatec.nzbsearcher.model.Category;
import nl.weldatec.nzbsearcher.model.SearchQuery;
import nl.weldatec.nzbsearcher.model.SearchResultItem;
import nl.weldatec.nzbsearcher.model.ServerType;
import nl.weldatec.nzbsearcher.operation.Operation;
import nl.weldatec.nzbsearcher.restclient.CustomHeaderInterceptor;
import nl.weldatec.nzbsearcher.restclient.MyRestClient;
import nl.weldatec.nzbsearcher.utils.Utility;
import nl.almelor.saxrssreader.RSSListener;
import nl.almelor.saxrssreader.RssFeed;
import nl.almelor.saxrssreader.RssReader;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.xml.sax.Attributes;

@EFragment(resName = "resultsfragment")
public class ResultsFragment extends CustomFragment implements FragmentListener, OperationListener<String> {

    @RestService
    protected MyRestClient myRestClient;

    @ViewById(resName = "resultsView")
    protected ListView resultsView;

    @Bean
    protected CustomHeaderInterceptor interceptor;

    @Bean
    protected SearchResultsAdapter adapter;

    @Bean
    protected Utility utility;

    /**
     * Menu items created in onCreateOptionsMenu; onBulkDownloadSelected and resetViews use them,
     * so they are null until the options menu exists.
     */
    private MenuItem bulkDownload;
    private MenuItem sendAllToSab;

    /**
     * Items collected from the selection; reassigned on each bulk action and read again later by
     * onOperationComplete once the asynchronous server and category choice finishes.
     */
    private List<SearchResultItem> bulkDownloadItems = new ArrayList<SearchResultItem>();
    /**
     * Target server for sending; set directly when exactly one SabNzbd server exists, otherwise by
     * the server-choice callback.
     */
    private AbstractServer selectedServer;


    /**
     * The host activity is cast to both MainActivity and ResultsActivity, so hosting this fragment
     * anywhere else throws ClassCastException here; the adapter is bound before the search so
     * results have somewhere to go.
     */
    @Override
    public void initialize() {
        setHasOptionsMenu(true);
        ((MainActivity) getActivity()).getSlidingMenu().setSlidingEnabled(true);

        resultsView.setAdapter(adapter);

        SearchQuery searchQuery=((ResultsActivity) getActivity()).getQuery();
        executeSearch(searchQuery.getServer(), searchQuery.getQuery(), searchQuery.getCategory());
    }

    @Override
    protected boolean shouldSlideMenu() {
        return true;
    }

    /**
     * Runs after injection, when interceptor and myRestClient are set, and replaces the template's
     * interceptor list with one holding only the custom header interceptor.
     */
    @AfterInject
    public void init() {
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<ClientHttpRequestInterceptor>();
        interceptors.add(interceptor);
        myRestClient.getRestTemplate().setInterceptors(interceptors);
    }

    @ItemClick(resName = "resultsView")
    public void onResultsViewItemClick(SearchResultItem result) {
        showChooseSaveNzbDialog(result);
    }

    @Override
    public void onCreateOptionsMenu(final com.actionbarsherlock.view.Menu menu, final com.actionbarsherlock.view.MenuInflater inflater) {
        bulkDownload=menu.add(Menu.NONE,R.id.bulkDownload,Menu.NONE,"Multiple download");
        // Order 1 places this item after the bulk item, and it stays hidden until bulk mode is
        // switched on.
        sendAllToSab=menu.add(Menu.NONE,R.id.sendAllToSab,1,"Send all to SabNzbd");
        sendAllToSab.setVisible(false);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @OptionsItem(resName = "bulkDownload")
    public void onBulkDownloadSelected(MenuItem item) {
        // The item's title doubles as the mode flag: "Download selected" means selection mode is
        // already on, so this press acts on the selected items; any other title switches the mode
        // on.
        if(item.getTitle().equals("Download selected")){
            // download all selected
            bulkDownloadItems=getBulkDownloadItems();
            // Each selected item gets its own action dialog.
            for(SearchResultItem searchResult : bulkDownloadItems){
                showChooseSaveNzbDialog(searchResult);
            }
            // Leaves selection mode and clears the selection flags of the items just collected.
            resetViews();
        }else{
            item.setTitle("Download selected");
            adapter.setBulkDownload(true);
            adapter.notifyDataSetChanged();
            resultsView.invalidate();
            sendAllToSab.setVisible(true);
        }
    }

    /**
     * Keeps the adapter's order and returns an empty list when nothing is selected.
     */
    private List<SearchResultItem> getBulkDownloadItems(){
        List<SearchResultItem> selectedItems=new ArrayList<SearchResultItem>();
        for(SearchResultItem searchResult : adapter.getData()){
            if(searchResult.isSelected()){
                selectedItems.add(searchResult);
            }
        }
        return selectedItems;
    }

    /**
     * Undoes selection mode; only items in bulkDownloadItems have their flags cleared, so it must
     * run after that list is filled.
     */
    private void resetViews(){
        bulkDownload.setTitle("Download multiple");
        sendAllToSab.setVisible(false);
        for(SearchResultItem item : bulkDownloadItems){
            item.setSelected(false);
        }
        adapter.setBulkDownload(false);
        adapter.notifyDataSetChanged();
        resultsView.invalidate();
    }

    @OptionsItem(resName = "sendAllToSab")
    public void onSendAllToSabClicked() {
        // save selected bulk downloaded items in a local variable
        bulkDownloadItems=getBulkDownloadItems();
        // With nothing selected, the press does nothing.
        if(!bulkDownloadItems.isEmpty()){
            // list with sab
            List<AbstractServer> servers = utility.getSabNzbdServers(getActivity());
            // With one server there is no choice to wait for, so it is taken up front; otherwise
            // the listener below sets it.
            if(servers.size()==1){
                selectedServer=servers.get(0);
            }
            utility.addToSab(getActivity(), servers, this, new OperationListener<AbstractServer>() {
                @Override
                public void onOperationComplete(final AbstractServer data) {
                    selectedServer = data;
                    // The chosen category comes back to this fragment's onOperationComplete, which
                    // performs the actual sends.
                    utility.getSabNzbdCategories(data, getActivity(), ResultsFragment.this);
                }
            });
        }
    }

    @UiThread
    protected void showChooseSaveNzbDialog(final SearchResultItem searchResult) {
        // "Send to SabNzbd" is appended as a fourth option only when at least one SABNZBD server
        // is stored; the dialog listener is given the activity and the clicked item.
        String[] options = new String[]{"Save", "Save as", "Open"};
        List<AbstractServer> servers=LocalDatabase.getInstance(getActivity()).getServers(ServerType.SABNZBD);
        if(!servers.isEmpty()){
            options= ArrayUtils.add(options,"Send to SabNzbd");
        }
        DialogCreator.buildSingleChoiceItemsDialog(getActivity(), "Choose you're action", options, 0, SaveNzbDialogListener_.getInstance_(getActivity()).setActivity(getActivity()).setResultItem(searchResult)).show();
    }

    @Background
    protected void executeSearch(final AbstractServer server, final String query, final Category category) {
        // Progress title, e.g. query "ubuntu" in category "Apps" gives "Searching for: ubuntu in
        // category: Apps"; an empty query gives "Browsing category: Apps".
        String title = "";
        if (StringUtils.isEmpty(query)) {
            title = String.format("Browsing category: %s", category.getName());
        } else {
            title = String.format("Searching for: %s in category: %s", query, category.getName());
        }
        utility.executeBackgroundTask(new Operation() {
            @Override
            public void execute() {

                try {
                    final String requestParameters;
                    if (!StringUtils.isEmpty(category.getId())) {
                        // E.g. API key "abc", query "a b", category id "5000" gives
                        // "?apikey=abc&t=search&q=a+b&o=xml&cat=5000"; the key and query are
                        // URL-encoded, the category id is not, and an empty query omits the q
                        // parameter.
                        requestParameters = String.format("?apikey=%s&t=search%s&o=xml&cat=%s", URLEncoder.encode(server.getAPI(), "UTF-8"), StringUtils.isEmpty(query) ? "" : "&q=" + URLEncoder.encode(query, "UTF-8"), category.getId());
                    } else {
                        requestParameters = String.format("?apikey=%s&t=search%s&o=xml", URLEncoder.encode(server.getAPI(), "UTF-8"), StringUtils.isEmpty(query) ? "" : "&q=" + URLEncoder.encode(query, "UTF-8"));
                    }
                    final URL url = new URL(String.format("%s/api%s", server.getFullUrl(), requestParameters));
                    // reads the url using a SAX parser, picking up the size from the newznab attributes
                    RssFeed<SearchResultItem> feed = RssReader.read(url, SearchResultItem.class, new RSSListener<SearchResultItem>() {
                        @Override
                        public void parseAttributes(String tagName, SearchResultItem rssItem, Attributes attributes) {
                            // Takes the size from a newznab:attr element whose first attribute
                            // value is "size", reading the second attribute value as the size;
                            // this depends on the attributes appearing in name-then-value order.
                            if (tagName.equals("newznab:attr") && attributes.getValue(0) != null && attributes.getValue(0).equals("size")) {
                                rssItem.setSize(attributes.getValue(1));
                            }
                        }
                    });
                    List<SearchResultItem> items = feed.getRssItems();
                    // A null or empty item list is reported the same way, as setResults(null).
                    if (items != null && !items.isEmpty()) {
                        setResults(items);
                    } else {
                        setResults(null);
                    }
                } catch (Exception e) {
                    // Encoding, URL, network and parse failures all end up in the error dialog,
                    // which is shown on the UI thread.
                    showDialog(e, e.getMessage());
                }
            }
        }, getActivity(), "Please wait..", title);
    }

    @UiThread
    public void showDialog(Exception e, String title) {
        AlertDialog.Builder builder = DialogCreator.buildErrorDialog(getActivity(), e, title);
        // Cancelling the error dialog closes the activity, since there are no results to show.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                getActivity().finish();
            }
        });
        builder.setTitle("An error occured while searching");
        builder.show();
    }

    @UiThread
    public void setResults(final List<SearchResultItem> items) {
        // Null means no results; the toast is shown and the activity finishes instead of showing
        // an empty list.
        if (items == null) {
            Toast.makeText(getActivity(), "Sorry, no results, check your API key or spelling", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        } else {
            adapter.setData(items);
        }
    }

    /**
     * Receives the SabNzbd category chosen for the bulk send. resetViews clears the selection
     * flags but keeps the list, so every collected item is still sent to selectedServer with that
     * category.
     */
    @Override
    public void onOperationComplete(String data) {
        // category has been chosen
        resetViews();
        for(SearchResultItem item : bulkDownloadItems){
            utility.addToSabNzbd(getActivity(),selectedServer,data,item);
        }
    }
}
