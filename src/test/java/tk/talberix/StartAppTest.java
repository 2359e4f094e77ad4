/*
 * Checks a cold start under Robolectric. It starts MainActivity through AppHost.startMain, takes
 * the first activity that MainActivity launched, and runs it as Home. It then advances the main
 * looper so that Home finishes, and checks that the database is open and the gridchan view is
 * visible. Finally, a pause and resume of MainActivity, followed by an idle looper, must have
 * started AddPlaylist for a result.
 */
package tk.talberix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import tk.talberix.ui.bfiptv.App;

/** Job 1: the launcher starts the splash, shows the main screen, and opens add-playlist when no list is saved. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void startShowsSplashThenMainScreenThenAddPlaylist() throws Exception {
        ActivityController<MainActivity> controller = AppHost.startMain(null);
        MainActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);

        // The first intent MainActivity started is taken off Robolectric's queue, so it must be
        // the one for Home.
        Intent splash = shadow.getNextStartedActivity();
        assertEquals(Home.class.getName(), splash.getComponent().getClassName());
        Home home = AppHost.start(Home.class, splash).get();
        // Advancing the clock by twenty seconds runs the messages posted for that span, and Home
        // must have finished by then.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(20));
        assertTrue(home.isFinishing());

        assertTrue(App.database.isOpen());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gridchan).getVisibility());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // This call gives null when nothing was started for a result, and reading intent would
        // then throw, so AddPlaylist must have been started after the pause and resume.
        Intent add = shadow.getNextStartedActivityForResult().intent;
        assertEquals(AddPlaylist.class.getName(), add.getComponent().getClassName());
        System.out.println("Main screen shown: " + activity.getTitle());
    }
}
