package nl.weldatec.nzbsearcher.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.weldatec.android.customframework.listeners.OperationListener;
import nl.weldatec.nzbsearcher.StandInApp;
import nl.weldatec.nzbsearcher.database.LocalDatabase;
import nl.weldatec.nzbsearcher.model.AbstractServer;
import nl.weldatec.nzbsearcher.model.Category;
import nl.weldatec.nzbsearcher.model.CategoryAll;
import nl.weldatec.nzbsearcher.model.ServerType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MyDialogCreatorTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();

    @Test
    public void restoreGivesTheBackedUpServersAndSettingsBack() throws Exception {
        StandInApp.resetSingletons();
        LocalDatabase database = LocalDatabase.getInstance(activity);
        AbstractServer server = database.getServer("Nzb.su", ServerType.NEWZNAB);
        server.setAPI("key");
        database.addOrUpdateServer(server);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("defaultServer", "Nzb.su").commit();
        BackupUtility.backupData(activity);

        server.setAPI("changed");
        database.addOrUpdateServer(server);
        database.deleteServer(database.getServer("Nzbs.org", ServerType.NEWZNAB).getId());
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("defaultServer", "Nzbs.in").commit();
        MyDialogCreator.buildImportDataDialog(activity).show();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("key", database.getServer("Nzb.su", ServerType.NEWZNAB).getAPI());
        assertEquals(4, database.getServers(ServerType.NEWZNAB).size());
        assertEquals("Nzb.su", PreferenceManager.getDefaultSharedPreferences(activity).getString("defaultServer", ""));
    }

    @Test
    public void aMainCategoryWithChildrenAsksForOneOfThemOrAll() {
        Category tv = new Category("5000", "TV", Arrays.asList(new Category("5040", "HD", new ArrayList<Category>())));
        List<Category> categories = Arrays.asList(tv, new Category("2000", "Movies", new ArrayList<Category>()));
        final List<Category> chosen = new ArrayList<Category>();
        OperationListener<Category> listener = new OperationListener<Category>() {
            @Override
            public void onOperationComplete(Category data) {
                chosen.add(data);
            }
        };

        MyDialogCreator.buildChooseCategoriesDialog(activity, categories, null, listener).show();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog children = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("All", "HD"), Arrays.asList(shadowOf(children).getItems()));
        shadowOf(children).clickOnItem(0);
        MyDialogCreator.buildChooseCategoriesDialog(activity, categories, null, listener).show();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);

        assertTrue(chosen.get(0) instanceof CategoryAll);
        assertEquals(tv, chosen.get(0).getParent());
        assertEquals("2000", chosen.get(1).getId());
    }
}
