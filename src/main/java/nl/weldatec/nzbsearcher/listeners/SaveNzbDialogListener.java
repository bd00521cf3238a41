/*
 * Acts on the choice made in a save-NZB dialog for one search result: options 0 to 2 download the
 * NZB and then save it to the configured path, hand it to a folder picker or open it in another
 * app, and option 3 sends the item to a SABnzbd server. setActivity and setResultItem must be
 * called before the click, since these paths read both. After injection the rest client gets the
 * custom header interceptor. Sending to SABnzbd is a chain: pick a server, fetch its categories,
 * then onOperationComplete receives a string and adds the item with it.
 */
package nl.weldatec.nzbsearcher.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.rest.RestService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import nl.weldatec.android.customframework.listeners.OperationListener;
import nl.weldatec.android.customframework.utils.DialogCreator;
import nl.weldatec.android.customframework.utils.DialogType;
import nl.weldatec.nzbsearcher.activities.Constants;
import nl.weldatec.nzbsearcher.database.CustomPreferenceManager;
import nl.weldatec.nzbsearcher.model.AbstractServer;
import nl.weldatec.nzbsearcher.model.DownloadResult;
import nl.weldatec.nzbsearcher.model.SearchResultItem;
import nl.weldatec.nzbsearcher.operation.Operation;
import nl.weldatec.nzbsearcher.restclient.CustomHeaderInterceptor;
import nl.weldatec.nzbsearcher.restclient.MyRestClient;
import nl.weldatec.nzbsearcher.utils.Utility;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.http.client.ClientHttpRequestInterceptor;

@EBean
public class SaveNzbDialogListener implements DialogInterface.OnClickListener, OperationListener<String> {


    private SearchResultItem resultItem;
    private Activity activity;

    @RestService
    protected MyRestClient restClient;

    @Bean
    protected CustomHeaderInterceptor interceptor;

    @Bean
    protected Utility utility;
    /**
     * Server for SABnzbd; set directly when only one exists, otherwise by the server-choice
     * callback, and read in onOperationComplete.
     */
    private AbstractServer selectedServer;

    /**
     * Returns this so the two setters can be chained.
     */
    public SaveNzbDialogListener setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public SaveNzbDialogListener setResultItem(SearchResultItem resultItem) {
        this.resultItem = resultItem;
        return this;
    }

    @AfterInject
    public void init() {
        // Replaces any interceptors already on the rest template with a list holding just this
        // one.
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<ClientHttpRequestInterceptor>();
        interceptors.add(interceptor);
        restClient.getRestTemplate().setInterceptors(interceptors);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Dialog positions map to options: 0 saves to the default path, 1 picks a folder, 2 opens
        // the file, 3 sends to SABnzbd; any other position does nothing but still dismisses.
        switch (i) {
            case 0:
            case 1:
            case 2:
                downloadNZB(resultItem, i);
                break;
            case 3:
                sendItemToSab();
                break;
        }
        // Dismisses at once; the download itself continues off the UI thread.
        dialogInterface.dismiss();
    }

    private void sendItemToSab() {
        List<AbstractServer> servers = utility.getSabNzbdServers(activity);
        // With exactly one server it is stored immediately; with several, selectedServer keeps its
        // previous value until the callback sets it.
        if(servers.size() == 1){
            selectedServer = servers.get(0);
        }
        utility.addToSab(activity, servers, this, new OperationListener<AbstractServer>() {
            @Override
            public void onOperationComplete(AbstractServer data) {
                selectedServer = data;
                utility.getSabNzbdCategories(data,activity,SaveNzbDialogListener.this);
            }
        });
    }

    @Background
    public void downloadNZB(final SearchResultItem item, final int selectedOption) {
        utility.executeBackgroundTask(new Operation() {
            @Override
            public void execute() throws IOException {
                // A size string longer than 10 characters, for example one of 11, shows a toast
                // and downloads nothing.
                if (item.getSize().length() > 10) {
                    utility.showToast("This NZB is probably too big for your phone to handle and will result in a crash", Toast.LENGTH_LONG);
                    return;
                }
                URL url = new URL(item.getLink());
                URLConnection urlConnection = url.openConnection();
                urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-GB;     rv:1.9.2.13) Gecko/20101203 Firefox/3.6.13 (.NET CLR 3.5.30729)");
                byte[] content;
                // try-with-resources closes the stream even when reading fails; the IOException
                // then propagates out of execute().
                try (InputStream stream = urlConnection.getInputStream()) {
                    content = IOUtils.toByteArray(stream);
                }
                DownloadResult downloadResult = new DownloadResult(content, item);
                switch (selectedOption) {
                    case 0:
                        saveToDefaultDownloadPath(downloadResult);
                        break;
                    case 1:
                        // The folder picker gets the file through the static
                        // Constants.downloadResult, which the next download of this kind
                        // overwrites.
                        Constants.downloadResult = downloadResult;
                        Utility.startChooseFolderActivity(activity, 1);
                        break;
                    case 2:
                        openNZB(downloadResult);
                        break;
                }
            }
        }, activity, "Please wait...", "Downloading the NZB");
    }

    @UiThread
    public void showDialog(String message, String title) {
        DialogCreator.buildDialog(DialogType.ALERT, activity, title, message).show();
    }

    private void saveToDefaultDownloadPath(DownloadResult downloadResult) {
        String downloadPath = CustomPreferenceManager.getInstance(activity).getDownloadPath();
        // A null or empty path stops the save and asks the user to set one.
        if (StringUtils.isEmpty(downloadPath)) {
            showDialog("Please enter a default download path in the settings", "No download path specified");
            return;
        }
        try {
            File file = Utility.saveNzbFile(downloadResult, downloadPath, activity);
            showDialog("Downloaded nzb to: " + file.getAbsolutePath(), "Downloaded " + downloadResult.getSearchResult().getTitle());
        } catch (IOException e) {
            showDialog("Could not save NZB, check if you have selected a writable directory in the settings", "An error occured");
        }

    }

    private void openNZB(DownloadResult downloadResult) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Nzb Searcher");
        // The file name is the result title inside the Nzb Searcher folder on external storage,
        // for example title X gives storage/Nzb Searcher/X.
        File file = new File(String.format("%s/Nzb Searcher/%s", Environment.getExternalStorageDirectory().getAbsolutePath(), downloadResult.getSearchResult().getTitle()));
        // Writes only when Utility.isInsideDirectory accepts the file as lying under that folder;
        // otherwise an error dialog is shown and nothing opens.
        if (!Utility.isInsideDirectory(file, directory)) {
            DialogCreator.buildErrorDialog(activity, new IOException("Invalid file name: " + downloadResult.getSearchResult().getTitle()), "Could not save the file:(").show();
            return;
        }
        try {
            // FileUtils creates missing parent folders and overwrites an existing file of the same
            // name.
            FileUtils.writeByteArrayToFile(file, downloadResult.getContent());
        } catch (IOException e) {
            DialogCreator.buildErrorDialog(activity, e, "Could not save the file:(").show();
            return;
        }
        // Asks an app registered for application/x-nzb to view the file; startActivity throws if
        // no app handles it.
        intent.setDataAndType(Uri.fromFile(file), "application/x-nzb");
        activity.startActivity(intent);
    }

    @Override
    public void onOperationComplete(String data) {
        utility.addToSabNzbd(activity, selectedServer, data, resultItem);
    }
}
