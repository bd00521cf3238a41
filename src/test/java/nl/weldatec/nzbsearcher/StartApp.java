/*
 * Seeds the database with a NewznabServer and a SABNZBD CustomServer on the port StandInServers
 * picked, and stores the default-server and feed settings. It then starts MainActivity and gives
 * it about three seconds of main-looper time. Finally it prints the text of every visible TextView
 * on the screen and in showing dialogs, draws the window to a PNG and stops the servers.
 */
package nl.weldatec.nzbsearcher;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import nl.weldatec.nzbsearcher.activities.MainActivity;
import nl.weldatec.nzbsearcher.database.LocalDatabase;
import nl.weldatec.nzbsearcher.model.CustomServer;
import nl.weldatec.nzbsearcher.model.NewznabServer;
import nl.weldatec.nzbsearcher.model.ServerType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.StandInServers;

/**
 * The README's start command, not a test (surefire's default includes skip its name):
 * {@code mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}. It starts the
 * stand-in servers on 127.0.0.1 as the default newznab and SABnzbd servers and the IMDB feed, runs
 * MainActivity in Robolectric, prints what the screen shows and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // quiet: the database's unclosed cursors would fill the output with warnings
        ReflectionHelpers.callStaticMethod(Class.forName("dalvik.system.CloseGuard"), "setEnabled", ClassParameter.from(boolean.class, false));
        StandInServers servers = StandInServers.start(0);
        // A bare activity supplies a context for the database and preferences before MainActivity
        // exists.
        Activity setup = Robolectric.buildActivity(Activity.class).create().get();
        LocalDatabase database = LocalDatabase.getInstance(setup);
        database.addServer(new NewznabServer(-1, "Stand-in indexer", "http://127.0.0.1", StandInServers.NEWZNAB_API_KEY, servers.port(), true));
        CustomServer sabnzbd = new CustomServer(ServerType.SABNZBD);
        sabnzbd.setName("Stand-in SABnzbd");
        sabnzbd.setURL("http://127.0.0.1");
        sabnzbd.setAPI(StandInServers.SABNZBD_API_KEY);
        sabnzbd.setPort(servers.port());
        database.addServer(sabnzbd);
        // The defaults refer to the servers by the names given above, so these strings must match
        // those names exactly.
        PreferenceManager.getDefaultSharedPreferences(setup).edit().putString("defaultServer", "Stand-in indexer")
                .putString("defaultSabNzbdServer", "Stand-in SABnzbd").putString("rssFeed", servers.watchlistUrl()).commit();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 150 rounds of a 20 ms sleep and a looper run give background loads about 3000 ms to
        // finish and reach the screen.
        for (int i = 0; i < 150; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("== Screen:");
        print(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== Dialog:");
                print(dialog.getWindow().getDecorView());
            }
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap has the decor view's laid-out size; the NATIVE graphics mode lets draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
            // The quality value is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: target/screenshot.png");
        servers.stop();
    }

    private static void print(View view) {
        // A view counts only if it is shown and some part of it is on screen; the children of a
        // skipped view are skipped too.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty text views are left out of the printout.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth-first in child order, so text prints in the order of the
            // view tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
