/*
 * Groups the app's helpers for picking files and folders, saving downloaded NZB content, starting
 * a license check, deriving a device id, configuring the REST template and sending items to a
 * SabNzbd server. The server flow starts in addToSab, which goes straight to getSabNzbdCategories
 * for a single server or first shows a server picker; the chosen category is then used by
 * addToSabNzbd. Both server calls wrap their work in executeBackgroundTask, which shows a progress
 * dialog, runs the Operation and turns its failures into error dialogs. Before each request,
 * setSecureHttpClient swaps the shared rest client's request factory for one built from that
 * server's keystore.
 */
package nl.weldatec.nzbsearcher.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.Toast;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.StrictPolicy;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.rest.RestService;

import group.pals.android.lib.ui.filechooser.FileChooserActivity;
import group.pals.android.lib.ui.filechooser.services.IFileProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import nl.weldatec.android.customframework.listeners.OperationListener;
import nl.weldatec.android.customframework.utils.DialogCreator;
import nl.weldatec.android.customframework.utils.DialogType;
import nl.weldatec.nzbsearcher.R;
import nl.weldatec.nzbsearcher.database.LocalDatabase;
import nl.weldatec.nzbsearcher.exceptions.AuthenticationException;
import nl.weldatec.nzbsearcher.listeners.CustomDialogClickListener;
import nl.weldatec.nzbsearcher.model.AbstractServer;
import nl.weldatec.nzbsearcher.model.DownloadResult;
import nl.weldatec.nzbsearcher.model.SearchResultItem;
import nl.weldatec.nzbsearcher.model.ServerType;
import nl.weldatec.nzbsearcher.model.sabnzbd.SabNzbdCategoryDto;
import nl.weldatec.nzbsearcher.model.sabnzbd.SabNzbdResponse;
import nl.weldatec.nzbsearcher.operation.MyLicenseCheckerCallback;
import nl.weldatec.nzbsearcher.operation.Operation;
import nl.weldatec.nzbsearcher.restclient.MyCategoriesHttpMessageConverter;
import nl.weldatec.nzbsearcher.restclient.MyGsonHttpMessageConverter;
import nl.weldatec.nzbsearcher.restclient.MyHttpClient;
import nl.weldatec.nzbsearcher.restclient.MyNzbHttpMessageConverter;
import nl.weldatec.nzbsearcher.restclient.MyRestClient;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

@EBean
public class Utility {

    /**
     * Static, so every instance shares one list, and hideProgressDialog on any instance dismisses
     * dialogs that any instance opened. In Utility_ both show and hide reach this list through
     * handler_ posts, so adds and clears happen in the order they were requested.
     */
    private static List<Dialog> currentProgressDialogs = new ArrayList<>();
    /**
     * Utility_.init_ assigns this field, but the constructor here does not, so an instance made by
     * getInstance has it null and the SabNzbd calls need a Utility_ instance.
     */
    @RestService
    protected MyRestClient restClient;
    /**
     * Set once in the constructor and used for progress dialogs, toasts, the dialogs shown by
     * addToSabNzbd and the HTTP client built in setSecureHttpClient.
     */
    private Context context;

    public Utility(Context context) {
        this.context = context;
    }

    /**
     * Returns a plain Utility, without the thread routing or the rest client that
     * Utility_.getInstance_ supplies, so its annotated methods run on the caller's thread.
     */
    public static Utility getInstance(Context context) {
        return new Utility(context);
    }

    public static void main(String... args) throws IOException {
    }

    /**
     * Keeps list order. With excludeWithoutAPIKey set, a server whose getAPI() is null or empty is
     * skipped, so servers A (key "k"), B (key "") and C (key "k") give [A, C]. showSabNzbdServers
     * applies this same filter to line up names with servers.
     */
    public static List<String> getServerNames(List<AbstractServer> serverList, boolean excludeWithoutAPIKey) {
        List<String> serverNames = new ArrayList<>();
        for (AbstractServer server : serverList) {
            if (excludeWithoutAPIKey && StringUtils.isEmpty(server.getAPI())) {
                continue;
            }
            serverNames.add(server.getName());
        }
        return serverNames;
    }

    /**
     * Reads the result Intent of either picker started below: the external picker returns the path
     * as the Intent data, while FileChooserActivity returns a serialized List<File> under _Results
     * and the first entry is used. Any failure, including a missing extra, a wrong type or the
     * empty-list throw below, is caught and rethrown as UnsupportedOperationException, so callers
     * handle one exception type.
     */
    public static String getPathFromDialog(Intent intent) throws UnsupportedOperationException {
        try {
            final String path;
            if (intent.getData() != null && intent.getData().getPath() != null) {
                path = intent.getData().getPath();
            } else {
                List<File> files = (List<File>) intent.getSerializableExtra(FileChooserActivity._Results);
                if (files.size() > 0) {
                    path = files.get(0).getPath();
                } else {
                    throw new UnsupportedOperationException("Path could not be extracted from dialog: ");
                }
            }
            return path;
        } catch (Exception e) {
            throw new UnsupportedOperationException("Path could not be extracted from dialog: " + e.getMessage());
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and that becomes
     * false; any other outcome counts as installed.
     */
    public static boolean checkEsFileExplorerInstalled(Activity activity) {
        PackageManager packageManager = activity.getPackageManager();
        try {
            packageManager.getPackageInfo("com.estrongs.android.pop", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Helper function to start folder intent.
     *
     * @param activity
     */
    public static void startChooseFolderActivity(Activity activity, int requestCode) {
        // Falls back to the bundled FileChooserActivity in directories-only mode when the external
        // picker is absent. Either way the result arrives in onActivityResult under requestCode
        // and can be read with getPathFromDialog.
        if (!checkEsFileExplorerInstalled(activity)) {
            startCustomFileExplorerActivity(activity, requestCode, true);
        } else {
            Intent fileIntent = new Intent("com.estrongs.action.PICK_DIRECTORY");
            fileIntent.putExtra("com.estrongs.intent.extra.TITLE", "Choose Folder");
            activity.startActivityForResult(fileIntent, requestCode);
        }
    }

    /**
     * Helper function to start file intent.
     *
     * @param activity
     */
    public static void startChooseFileActivity(Activity activity, int requestCode) {
        // Same choice as for folders, but limited to files; the title extra is put only on the
        // external picker's Intent.
        if (!checkEsFileExplorerInstalled(activity)) {
            startCustomFileExplorerActivity(activity, requestCode, false);
        } else {
            Intent fileIntent = new Intent("com.estrongs.action.PICK_FILE");
            fileIntent.putExtra("com.estrongs.intent.extra.TITLE", "Choose File");
            activity.startActivityForResult(fileIntent, requestCode);
        }
    }

    /**
     * FilterMode decides whether the bundled chooser offers directories or files for picking.
     */
    private static void startCustomFileExplorerActivity(Activity activity, int requestCode, boolean directoriesOnly) {
        Intent intent = new Intent(activity, FileChooserActivity.class);
        if (directoriesOnly) {
            intent.putExtra(FileChooserActivity._FilterMode, IFileProvider.FilterMode.DirectoriesOnly);
        } else {
            intent.putExtra(FileChooserActivity._FilterMode, IFileProvider.FilterMode.FilesOnly);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts an asynchronous check under StrictPolicy, and the result goes to
     * MyLicenseCheckerCallback, which also gets the retry flag and this same checker. The checker
     * is returned so the caller keeps a handle on it after this method ends.
     */
    public static LicenseChecker checkLicense(Activity activity, boolean retry) {
        LicenseChecker licenseChecker = new LicenseChecker(
                activity, new StrictPolicy(),
                "YOUR_LICENSE_PUBLIC_KEY");
        LicenseCheckerCallback mLicenseCheckerCallback = new MyLicenseCheckerCallback(activity, retry, licenseChecker);
        licenseChecker.checkAccess(mLicenseCheckerCallback);
        return licenseChecker;
    }

    /**
     * Builds path/title.nzb; for example, path "/sdcard/Nzb" and title "Show" give
     * "/sdcard/Nzb/Show.nzb". Commons IO writes the whole content, creating missing parent folders
     * and replacing an existing file of the same name.
     */
    public static File saveNzbFile(DownloadResult result, String path, Activity activity) throws IOException {
        File file = new File(String.format("%s/%s.nzb", path, result.getSearchResult().getTitle()));
        // A title such as "../x" resolves outside the folder and is refused before anything is
        // written.
        if (!isInsideDirectory(file, new File(path))) {
            throw new IOException("Invalid file name: " + result.getSearchResult().getTitle());
        }
        FileUtils.writeByteArrayToFile(file, result.getContent());
        return file;
    }

    /**
     * Compares canonical paths, which resolve "..", "." and symbolic links. For directory
     * "/sdcard/Nzb" the base is "/sdcard/Nzb/", so "/sdcard/Nzb/../x.nzb" (canonical
     * "/sdcard/x.nzb") fails and "/sdcard/Nzb/a.nzb" passes. The directory itself also fails,
     * since its path lacks the trailing separator.
     */
    public static boolean isInsideDirectory(File file, File directory) {
        try {
            // The trailing separator keeps a sibling such as "Nzb Searcher2/x" from passing the
            // prefix test; any IOException counts as outside.
            String base = directory.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Shows an indeterminate, cancelable progress dialog and records it so hideProgressDialog can
     * dismiss it; repeated calls stack several dialogs.
     */
    @UiThread
    public void showProgressDialog(String title, String message) {
        Dialog currentProgressDialog = ProgressDialog.show(context, title, message,
                true, true);
        currentProgressDialogs.add(currentProgressDialog);
    }

    /**
     * Dismisses every recorded dialog, whichever instance opened it, then empties the list so a
     * later hide has nothing to do.
     */
    @UiThread
    public void hideProgressDialog() {
        for (Dialog dialog : currentProgressDialogs) {
            dialog.dismiss();
            dialog.hide();
        }
        currentProgressDialogs.clear();
    }

    /**
     * Needs the UI thread; Utility_ posts it there through handler_.
     */
    @UiThread
    public void showErrorDialog(Activity activity, Exception e, String message) {
        DialogCreator.buildErrorDialog(activity, e, message).show();
    }

    /**
     * The progress dialog is shown before the operation and hidden in finally, so it closes on
     * success and on every failure. AuthenticationException keeps its own message,
     * ResourceAccessException (Spring's wrapper for I/O errors) gets a connection hint, and
     * anything else gets a generic text. In Utility_ the show, any error dialog and the hide are
     * all queued to handler_ and run in that order.
     */
    public void executeBackgroundTask(Operation operation, Activity context, String title, String message) {
        try {
            showProgressDialog(title, message);
            operation.execute();
        } catch (AuthenticationException e) {
            showErrorDialog(context, e, e.getMessage());
        } catch (ResourceAccessException e) {
            showErrorDialog(context, e, "Could not reach the server, are you sure you inserted the correct URL and that the server is reachable?");
        } catch (Exception e) {
            showErrorDialog(context, e, "Something went wrong retrieving data");
        } finally {
            hideProgressDialog();
        }
    }


    /**
     * With exactly one server the picker is skipped, categories are fetched from it at once and
     * the chosen category goes to operationListener. Otherwise, including an empty list, the
     * server picker opens and the chosen server goes to serverOperationListener.
     */
    public void addToSab(Activity activity, List<AbstractServer> servers,
                         OperationListener<String> operationListener,
                         OperationListener<AbstractServer> serverOperationListener) {
        if (servers.size() == 1) {
            getSabNzbdCategories(servers.get(0), activity, operationListener);
        } else {
            showSabNzbdServers(servers, activity, serverOperationListener);
        }
    }

    /**
     * Reads the configured servers of type SABNZBD from LocalDatabase.
     */
    public List<AbstractServer> getSabNzbdServers(Activity activity) {
        return LocalDatabase.getInstance(activity).getServers(ServerType.SABNZBD);
    }

    /**
     * Both lists use the same API-key filter and order, so position i in serverNames is the server
     * at position i in shownServers; changing one filter without the other would send clicks to
     * the wrong server. The first entry starts selected, and a click dismisses the dialog before
     * the listener is notified.
     */
    public void showSabNzbdServers(final List<AbstractServer> servers, Activity activity, final OperationListener<AbstractServer> operationListener) {
        List<String> serverNames = getServerNames(servers, true);
        // The listener maps a click to the servers shown, those with an API key.
        List<AbstractServer> shownServers = new ArrayList<>();
        for (AbstractServer server : servers) {
            if (!StringUtils.isEmpty(server.getAPI())) {
                shownServers.add(server);
            }
        }
        DialogCreator
                .buildSingleChoiceItemsDialog(activity, "Choose SabNzbd server", serverNames.toArray(new String[serverNames.size()]), 0,
                        new CustomDialogClickListener<AbstractServer>(shownServers) {
                            @Override
                            public void onItemClick(DialogInterface dialogInterface, AbstractServer server) {
                                dialogInterface.dismiss();
                                operationListener.onOperationComplete(server);
                            }
                        }).show();
    }

    // Synchronized: the sends of "Send all to SabNzbd" run at once and share restClient's request factory.
    @Background
    public synchronized void addToSabNzbd(final Activity activity, final AbstractServer abstractServer, final String category, final SearchResultItem resultItem) {
        // The response decides the feedback: status true shows a toast, status false shows the
        // server's own error text, and a null response shows a connection-error dialog. These use
        // the instance's context, while the activity argument only hosts exception dialogs.
        executeBackgroundTask(new Operation() {
            @Override
            public void execute() {
                // Must run before the request, since it installs this server's keystore on the
                // shared rest template, and that setting holds until the next call.
                setSecureHttpClient(restClient, abstractServer);
                SabNzbdResponse result = restClient.addNzbToSab(abstractServer.getFullUrl(), abstractServer.getAPI(), resultItem.getLink(), category);
                if (result != null && result.getStatus()) {
                    showToast(String.format("Added %s to SabNzbd!", resultItem.getTitle()), Toast.LENGTH_SHORT);
                } else if (result != null && !result.getStatus()) {
                    showDialog(result.getError(), "SabNzbd error", context);
                } else {
                    showDialog(String.format("Could not add %s to SabNzbd due to connection error, check your URL", resultItem.getTitle()),
                            "Connection error", context);
                }
            }
        }, activity, "Adding Nzb to Sabnzbd", "Please wait...");
    }

    /**
     * Fetches the server's category list on a background thread. A non-null list opens the
     * category dialog, whose pick goes to listener, while a null response or null list shows an
     * error dialog instead.
     */
    @Background
    public void getSabNzbdCategories(final AbstractServer abstractServer, final Activity context, final OperationListener<String> listener) {
        executeBackgroundTask(new Operation() {
            @Override
            public void execute() throws IOException {
                setSecureHttpClient(restClient, abstractServer);
                SabNzbdCategoryDto categoryDto = restClient.getSabNzbdCategories(abstractServer.getFullUrl(), abstractServer.getAPI());
                if (categoryDto != null && categoryDto.getCategories() != null) {
                    showCategoryDialog(categoryDto.getCategories(), context, listener);
                } else {
                    showDialog("Could not retrieve categories from Sabnzbd, check your connection", "An error occured", context);
                }
            }
        }, context, "Please wait..", "Getting categories from SabNzbd");
    }

    /**
     * Builds a new MyHttpClient from the server's keystore location and password and makes it the
     * request factory of restClient's RestTemplate. The factory is state on a rest client shared
     * by every call on this instance, so each request sets it right before use.
     */
    public void setSecureHttpClient(MyRestClient restClient, AbstractServer server) {
        MyHttpClient httpClient = new MyHttpClient(context, server.getKeystoreLocation(), server.getKeystorePassword());
        restClient.getRestTemplate().setRequestFactory(new HttpComponentsClientHttpRequestFactory(httpClient));
    }

    /**
     * Shows a plain alert. It needs the UI thread, which Utility_ provides by posting to handler_.
     */
    @UiThread
    public void showDialog(String message, String title, Context context) {
        DialogCreator.buildDialog(DialogType.ALERT, context, title, message).show();
    }

    /**
     * Item i maps to categories.get(i). The listener is notified before the dialog is dismissed,
     * and the first category starts selected.
     */
    @UiThread
    public void showCategoryDialog(final List<String> categories, Context context, final OperationListener<String> listener) {
        DialogCreator
                .buildSingleChoiceItemsDialog(context, "Choose category", categories.toArray(new String[categories.size()]), 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        listener.onOperationComplete(categories.get(i));
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    /**
     * Tests the category text in a fixed order, and the first match wins: "TV", then
     * "Movies"/"Beeld", "Console"/"Spellen", "Music"/"Geluid" and "PC"/"Applicaties", otherwise
     * the other icon. Matching is case-sensitive, so "Movies > TV" gets the TV icon and "tv" gets
     * the other icon; category must be non-null.
     */
    public int getSearchResultImageResource(String category) {
        return category.contains("TV") ? R.drawable.tv : category.contains("Movies") || category.contains("Beeld") ? R.drawable.movies :
                category.contains("Console") || category.contains("Spellen") ? R.drawable.console :
                        category.contains("Music") || category.contains("Geluid") ? R.drawable.music :
                                category.contains("PC") || category.contains("Applicaties") ? R.drawable.pc :
                                        R.drawable.other;
    }

    /**
     * Needs the UI thread like the dialogs, and Utility_ posts it there.
     */
    @UiThread
    public void showToast(String message, int length) {
        Toast.makeText(context, message, length).show();
    }

    /**
     * Generates a new device id based on device mac address and other device specific stuff
     *
     * @param context
     * @return UUID
     */
    public static UUID generateDeviceId(Context context) {
        // Combines the hash codes of the Wi-Fi MAC address and Settings.Secure.ANDROID_ID, and a
        // missing value contributes 0.
        WifiManager wifiMan = (WifiManager) context.getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();

        String macAddr = wifiInf.getMacAddress();
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        int macAddressHashCode = 0;
        if (macAddr != null) {
            macAddressHashCode = macAddr.hashCode();
        }

        int androidIdHashCode = 0;
        if (androidId != null) {
            androidIdHashCode = androidId.hashCode();
        }
        // Each int hash is widened to long with its sign, so a hash of -1 fills its half of the
        // UUID with all ones. The result is null only when both hashes are 0, for example when
        // both values are missing, so callers must handle null.
        return androidIdHashCode != 0 || macAddressHashCode != 0 ? new UUID(androidIdHashCode, macAddressHashCode) : null;
    }

    /**
     * Replaces the template's converter list outright with the three custom converters.
     * RestTemplate uses the first converter that accepts a type and media type, so their order
     * decides which one handles a response. The interceptor list is likewise replaced by one that
     * holds only the given interceptor.
     */
    public static void setMessageConverters(RestTemplate restTemplate, ClientHttpRequestInterceptor interceptor) {
        List<HttpMessageConverter<?>> converters = new ArrayList<>();
        converters.add(new MyGsonHttpMessageConverter());
        converters.add(new MyCategoriesHttpMessageConverter());
        converters.add(new MyNzbHttpMessageConverter());
        restTemplate.setMessageConverters(converters);

        List<ClientHttpRequestInterceptor> clientHttpRequestInterceptors = new ArrayList<>();
        clientHttpRequestInterceptors.add(interceptor);
        restTemplate.setInterceptors(clientHttpRequestInterceptors);
    }
}
