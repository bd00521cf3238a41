/*
 * Drives MainActivity through Robolectric and checks its pager, its sliding side menu and the two
 * lists in that menu. The @Before hook clears the static instance of CustomPreferenceManager. Each
 * test then calls start(), so the activity fetches that singleton afresh, and preferences written
 * in one test do not reach the next. The rows helper reads each menu item's tag field, so the menu
 * assertions compare those tags rather than the rendered text.
 */
package nl.weldatec.nzbsearcher.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Canvas;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.ListView;

import com.slidingmenu.lib.SlidingMenu;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.weldatec.nzbsearcher.R;
import nl.weldatec.nzbsearcher.database.CustomPreferenceManager;
import nl.weldatec.nzbsearcher.fragments.IMDBFragment_;
import nl.weldatec.nzbsearcher.fragments.SabNzbdFragment_;
import nl.weldatec.nzbsearcher.fragments.SearchFragment_;
import nl.weldatec.nzbsearcher.prefs.SettingsActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void freshPreferences() {
        // the singleton keeps the preferences of the first test that used it
        ReflectionHelpers.setStaticField(CustomPreferenceManager.class, "instance", null);
    }

    /**
     * setup() runs the activity through create, start, resume and visible. Idling the main looper
     * afterwards runs whatever was posted during startup before any view or dialog is inspected.
     */
    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Returns one entry per adapter position, taken from the item's field named tag, so it only
     * suits adapters whose items declare that field.
     */
    private static String[] rows(ListView list) {
        String[] rows = new String[list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = ReflectionHelpers.getField(list.getAdapter().getItem(i), "tag");
        }
        return rows;
    }

    @Test
    public void startsWithThreePagesTheSideMenuAndTheRefusedLicence() {
        MainActivity activity = start();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(SearchFragment_.class, Constants.fragmentShowing);
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(2) instanceof IMDBFragment_);
        assertNotNull(activity.findViewById(R.id.editSearchText));
        SlidingMenu menu = activity.getSlidingMenu();
        assertFalse(menu.isMenuShowing());
        assertEquals("[Search, SabNzbd, IMDB, Settings]",
                Arrays.toString(rows((ListView) menu.findViewById(R.id.listViewMenuScreens))));
        assertEquals("[Backup settings, Restore settings]",
                Arrays.toString(rows((ListView) menu.findViewById(R.id.listViewMenuExtra))));
        // the licence stand-in refuses: the app says so and offers no way in
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // getLatestAlertDialog returns the last dialog built in this test, so this check relies on
        // no later dialog appearing during start().
        assertTrue(dialog.isShowing());
        assertEquals("Application not licensed", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void homeOpensTheMenuWhoseItemsShowTheirPageOrOpenSettings() {
        MainActivity activity = start();
        SlidingMenu menu = activity.getSlidingMenu();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        ListView screens = (ListView) menu.findViewById(R.id.listViewMenuScreens);
        Class<?>[] pages = {SearchFragment_.class, SabNzbdFragment_.class, IMDBFragment_.class};
        // The order 1, 2, 0, 2, 1, 0 covers moves of one and two pages in both directions, and
        // each step starts from the page the previous step left.
        for (int item : new int[] {1, 2, 0, 2, 1, 0}) {
            // the action bar's home button arrives as the item android.R.id.home
            activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
            // Lets the work posted by the home press finish before isMenuShowing is read.
            ShadowLooper.idleMainLooper();
            assertTrue(menu.isMenuShowing());
            screens.performItemClick(null, item, item);
            // the smooth scroll ends; a draw moves the pager to where its scroller stands
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Drawing calls computeScroll, which copies the scroller's position into scrollX, so a
            // blank Canvas is enough.
            activity.getWindow().getDecorView().draw(new Canvas());
            assertFalse(menu.isMenuShowing());
            assertEquals(pages[item], Constants.fragmentShowing);
            // the page on screen, not only the pager's current item
            assertEquals(item * pager.getWidth(), pager.getScrollX());
        }
        // Position 3 starts SettingsActivity_ instead of changing pages, so the check reads the
        // next started intent rather than the pager.
        screens.performItemClick(null, 3, 3);
        assertEquals(SettingsActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
