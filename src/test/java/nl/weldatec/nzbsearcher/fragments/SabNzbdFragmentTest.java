/*
 * Checks the queue page of MainActivity against the server run by StandInApp. Each test that needs
 * a server stores it through app.addSab before open() builds the activity and moves the pager to
 * page 1. open() then fetches the fragment by the tag FragmentPagerAdapter gives it. Answers
 * arrive later, so every check waits through await, awaitQueue or awaitToast. app.sab sends a raw
 * request to the server, which lets a test add items or read back the queue state the page should
 * have changed. Menu items are fired through the window's options panel, as a press would.
 */
package nl.weldatec.nzbsearcher.fragments;

import static nl.weldatec.nzbsearcher.ShownDialogs.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.weldatec.nzbsearcher.R;
import nl.weldatec.nzbsearcher.StandInApp;
import nl.weldatec.nzbsearcher.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class SabNzbdFragmentTest {
    private StandInApp app;
    private MainActivity activity;
    private SabNzbdFragment page;

    @Before
    public void setUp() throws Exception {
        app = new StandInApp();
    }

    @After
    public void tearDown() {
        app.servers.stop();
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so this
        // finds the page at position 1.
        page = (SabNzbdFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
    }

    /** Waits for the lists (both the first time, as the fragment's requests share one connection). */
    private void awaitQueue(final int count) throws Exception {
        // The adapter check comes first because the queue list has no adapter until the first
        // answer; history is expected to hold 3 entries wherever this is called.
        await(() -> page.listViewQueue.getAdapter() != null && page.listViewQueue.getCount() == count && page.listViewHistory.getCount() == 3 ? true : null);
    }

    private static void awaitToast(final String text) throws Exception {
        await(() -> ShadowToast.showedToast(text) ? true : null);
    }

    private void menu(int id) {
        activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
    }

    private String toggleTitle() throws Exception {
        // The field is read by reflection to check the title the page set on the toggle item.
        Field item = SabNzbdFragment.class.getDeclaredField("toggleQueueItem");
        item.setAccessible(true);
        return ((MenuItem) item.get(page)).getTitle().toString();
    }

    /** The texts of the row's views with these ids. */
    private static List<String> row(ListView list, int position, int... ids) {
        // Builds the row fresh from the adapter and reads each id as a TextView; an id that is not
        // a TextView fails with a ClassCastException.
        View row = list.getAdapter().getView(position, null, list);
        List<String> texts = new ArrayList<String>();
        for (int id : ids) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Clicks the queue item, then the action of that number in the dialog. */
    private void action(int position, int action) throws Exception {
        page.listViewQueue.performItemClick(null, position, position);
        // In the dialog, 0 deletes, 1 changes the category and 2 toggles pause, as the tests below
        // use them.
        shadowOf(await("Choose an action")).clickOnItem(action);
    }

    @Test
    public void showsQueueHistoryAndSpeedAndPausesAndResumesTheQueue() throws Exception {
        app.addSab("sab", StandInServers.SABNZBD_API_KEY);
        open();
        awaitQueue(3);
        assertEquals(Arrays.asList("The.Wire.S01E02.DVDRip.XviD", "40%", "210.0/350.0 MB"), row(page.listViewQueue, 0, R.id.queueItemText, R.id.percentage, R.id.megabytes));
        assertEquals(Arrays.asList("Top.Gear.S10E01.HDTV.XviD", "Status: Failed"), row(page.listViewHistory, 1, R.id.queueItemText, R.id.queueItemStatus));
        // The title carries the queue speed, 1.2 M here, and 0 KB/s while the queue is paused.
        assertEquals("Queue (1.2 M)", page.textViewQueue.getText().toString());

        // One menu item both pauses and resumes, and its title switches between Resume queue and
        // Pause queue.
        menu(R.id.toggleQueue);
        awaitToast("Paused the queue!");
        await(() -> page.textViewQueue.getText().toString().equals("Queue (0 KB/s)") ? true : null);
        assertEquals("Resume queue", toggleTitle());
        menu(R.id.toggleQueue);
        awaitToast("Resumed the queue!");
        await(() -> page.textViewQueue.getText().toString().equals("Queue (1.2 M)") ? true : null);
        assertEquals("Pause queue", toggleTitle());

        // Adds a fourth item on the server only, so awaitQueue(4) after refresh shows that the
        // refresh asked the server again.
        app.sab("mode=addurl&name=http://127.0.0.1/getnzb/9/Heat.1995.nzb&cat=movies");
        menu(R.id.refresh);
        awaitQueue(4);
        awaitToast("Refreshed the queue");
    }

    @Test
    public void aQueueItemIsPausedResumedRecategorisedMovedAndDeleted() throws Exception {
        app.addSab("sab", StandInServers.SABNZBD_API_KEY);
        open();
        awaitQueue(3);
        // Action 2 toggles: the first call pauses the item and the second resumes it, after which
        // the server reports it as Downloading.
        action(0, 2);
        awaitToast("Paused The.Wire.S01E02.DVDRip.XviD!");
        await(() -> page.adapter.getItemAt(0).isPaused() ? true : null);
        action(0, 2);
        awaitToast("Resumed The.Wire.S01E02.DVDRip.XviD!");
        await(() -> page.adapter.getItemAt(0).isPaused() ? null : true);
        assertTrue(app.sab("mode=queue").contains("\"filename\":\"The.Wire.S01E02.DVDRip.XviD\",\"status\":\"Downloading\""));

        action(0, 1);
        // Item 1 of the category list is movies, which the server's queue then shows for this
        // item.
        shadowOf(await("Choose category")).clickOnItem(1);
        awaitToast("Changed the category of item The.Wire.S01E02.DVDRip.XviD to movies");
        assertTrue(app.sab("mode=queue").matches(".*The.Wire[^}]*\"cat\":\"movies\".*"));

        // Moves the first row to index 2; the server's order changes too, putting Daft.Punk ahead
        // of The.Wire.
        page.listViewQueue.moveItem(0, 2);
        awaitToast("Successfully switched item");
        String queue = app.sab("mode=queue");
        assertTrue(queue.indexOf("Daft.Punk") < queue.indexOf("The.Wire"));
        assertEquals("The.Wire.S01E02.DVDRip.XviD", page.adapter.getItemAt(2).getFilename());

        // After the move the item sits at position 2, so the delete targets it there, and the list
        // then drops to two items.
        action(2, 0);
        awaitToast("Deleted The.Wire.S01E02.DVDRip.XviD!");
        awaitQueue(2);
        assertTrue(!app.sab("mode=queue").contains("The.Wire"));
    }

    @Test
    public void noStoredServerGivesTheToast() throws Exception {
        // No server is added, so the page shows this toast.
        open();
        awaitToast("No servers added, please go to settings and add a SabNzbd server");
    }
}
