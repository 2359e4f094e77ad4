/*
 * Seeds playlist rows straight into App.database, starts MainActivity through AppHost and drives
 * it with grid clicks, key events and configuration changes, then checks player state, layout,
 * focus, started services and toasts. startWith, play, key and later all run on Robolectric's
 * paused main looper. Each action is followed by AppHost.idle or a looper idleFor, so posted and
 * delayed work has run before the asserts read the views. Grid positions count the add row as 0,
 * so channel n of a list sits at position n.
 */
package tk.talberix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import com.google.firebase.analytics.FirebaseAnalytics;

import tcking.github.com.giraffeplayer.GiraffePlayer;
import tcking.github.com.giraffeplayer.ServicePlayer;
import tk.talberix.ui.bfiptv.App;

/** Jobs 8, 15, 16, 17, 18 and 20: playing, the landscape list spinner, turning, leaving, remote keys, ads and analytics. */
@RunWith(RobolectricTestRunner.class)
public class PlayerAndKeysTest {

    /** Pasted M3U text is a playlist row's Data as LoadPlaylistTask reads it; the stream URLs are never fetched. */
    static final String M3U = "#EXTM3U\n"
            + "#EXTINF:-1 group-title=\"Alpha Grp\",QX Alpha One HD\nhttp://127.0.0.1:9/a1.ts\n"
            + "#EXTINF:-1 group-title=\"Alpha Grp\",QX Alpha Two\nhttp://127.0.0.1:9/a2.ts\n"
            + "#EXTINF:-1 group-title=\"Beta Grp\",QX Beta One\nhttp://127.0.0.1:9/b1.ts\n"
            + "#EXTINF:-1 group-title=\"Beta Grp\",QX Beta Two\nhttp://127.0.0.1:9/b2.ts\n"
            + "#EXTINF:-1 group-title=\"Gamma Grp\",QX Gamma One\nhttp://127.0.0.1:9/c1.ts\n";
    /**
     * A second, two-channel list, so a channel count of 2 tells its load apart from M3U's 5.
     */
    static final String M3U2 = "#EXTM3U\n"
            + "#EXTINF:-1 group-title=\"Delta Grp\",QX Delta One\nhttp://127.0.0.1:9/d1.ts\n"
            + "#EXTINF:-1 group-title=\"Omega Grp\",QX Omega One\nhttp://127.0.0.1:9/o1.ts\n";

    /**
     * Rows get Position 1, 2, … in argument order, and the list at Position 1 is the one opened at
     * start. The wait expects five channels, so the first argument must be a five-channel list
     * such as M3U.
     */
    private static ActivityController<MainActivity> startWith(String... data) throws Exception {
        for (int i = 0; i < data.length; i++) {
            ContentValues cv = new ContentValues();
            cv.put("Data", data[i]);
            cv.put("Position", i + 1);
            App.database.insert("playlist", null, cv);
        }
        ActivityController<MainActivity> c = AppHost.startMain(null);
        AppHost.waitFor(() -> c.get().channelList.size() == 5); // the first list (M3U) is opened
        return c;
    }

    /** Clicks the channel at grid position pos (the add row is position 0). */
    private static void play(MainActivity a, int pos) {
        // getChildAt indexes only the shown children, so the adapter position is shifted by the
        // first visible one; the id argument simply reuses pos.
        a.gridView.performItemClick(a.gridView.getChildAt(pos - a.gridView.getFirstVisiblePosition()), pos, pos);
        AppHost.idle();
    }

    /** Presses a key. Robolectric's ShadowActivity answers getCurrentFocus from a field of its own; it is handed the window's focus as Android would answer. */
    private static void key(Activity a, int code) {
        shadowOf(a).setCurrentFocus(focus(a));
        // Both down and up are sent, so handlers acting on either edge of the press see it.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        AppHost.idle();
    }

    private static View focus(Activity a) {
        return a.getWindow().getCurrentFocus();
    }

    private static void later(Duration time) {
        // Moves the paused looper's clock forward, running every delayed post due within time;
        // used to pass debounce, long-press and exit windows.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void channelClickPlaysAndPlayerFollowsLifecycleBackAndPopupPermission() throws Exception {
        // FirebaseAnalytics keeps a static instance; clearing it by reflection lets the
        // assertNotNull below show that starting MainActivity created one again.
        java.lang.reflect.Field analytics = FirebaseAnalytics.class.getDeclaredField("instance");
        analytics.setAccessible(true);
        analytics.set(null, null);
        ActivityController<MainActivity> c = startWith(M3U);
        assertNotNull(analytics.get(null));
        MainActivity a = c.get();
        // Position 2 is the second channel, QX Alpha Two, whose zero-based index 1 becomes
        // currentSelectedChannel.
        play(a, 2);
        assertEquals("http://127.0.0.1:9/a2.ts", a.player.getUrl());
        assertTrue(a.player.getTitle().toString().startsWith("QX Alpha Two"));
        assertEquals(GiraffePlayer.STATE_PLAYING, a.player.getState());
        assertEquals(View.GONE, a.findViewById(R.id.relativeLists).getVisibility());
        assertEquals(1, a.channelAdapter.currentSelectedChannel);

        // Activity pause and resume carry over to the player, and the list panel stays hidden
        // while it plays.
        c.pause();
        assertEquals(GiraffePlayer.STATE_PAUSED, a.player.getState());
        c.resume();
        AppHost.idle();
        assertEquals(GiraffePlayer.STATE_PLAYING, a.player.getState());
        assertEquals(View.GONE, a.findViewById(R.id.relativeLists).getVisibility());

        // Without overlay permission the pin button asks for it under request 400; a cancelled
        // answer shows pPopWin and leaves the pin tag null. The second try grants the permission
        // before answering, so the tag becomes TRUE.
        ShadowSettings.setCanDrawOverlays(false);
        a.findViewById(R.id.app_video_pin).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(400, asked.requestCode);
        AppHost.answer(a, asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals(a.getString(R.string.pPopWin), ShadowToast.getTextOfLatestToast());
        assertNull(a.player.pinButton.getTag());
        a.findViewById(R.id.app_video_pin).performClick();
        asked = shadowOf(a).getNextStartedActivityForResult();
        ShadowSettings.setCanDrawOverlays(true);
        AppHost.answer(a, asked.intent, Activity.RESULT_OK, null);
        assertEquals(Boolean.TRUE, a.player.pinButton.getTag());
        assertEquals(a.getString(R.string.pActiveate), ShadowToast.getTextOfLatestToast());

        // With the player showing, back hides it, brings the lists back and clears the selection
        // to -1 instead of finishing.
        key(a, KeyEvent.KEYCODE_BACK);
        assertFalse(a.player.isShowing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.relativeLists).getVisibility());
        assertEquals(-1, a.channelAdapter.currentSelectedChannel);
        assertFalse(a.isFinishing());

        // Overlay permission is now granted, so pinning channel b1 starts ServicePlayer with the
        // url extra and returns to the lists.
        play(a, 3);
        a.findViewById(R.id.app_video_pin).performClick();
        Intent popup = shadowOf(a).getNextStartedService();
        assertEquals(ServicePlayer.class.getName(), popup.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/b1.ts", popup.getStringExtra("url"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.relativeLists).getVisibility());
        // Robolectric keeps no list of running services; it is told the one Android would list
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = popup.getComponent();
        shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // Playing another channel while the popup service is listed as running stops that service
        // and plays b2 in the activity.
        play(a, 4);
        assertEquals(ServicePlayer.class.getName(), shadowOf(a).getNextStoppedService().getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/b2.ts", a.player.getUrl());
        // Stopping the activity leaves the player idle.
        c.stop();
        assertEquals(GiraffePlayer.STATE_IDLE, a.player.getState());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port")
    public void turningTheScreenSwapsLayoutsAndKeepsTheChannel() throws Exception {
        ActivityController<MainActivity> c = startWith(M3U);
        MainActivity a = c.get();
        play(a, 3);
        // The portrait column count, compared against after each turn.
        int portraitColumns = a.gridView.getNumColumns();
        LinearLayout main = a.findViewById(R.id.linear_main);
        View land = a.findViewById(R.id.linear_player_land);

        // "+land" changes only the orientation qualifier; the assertSame below shows the activity
        // handles the change itself and is not recreated.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        AppHost.idle();
        assertSame(a, c.get());
        assertEquals(LinearLayout.HORIZONTAL, main.getOrientation());
        assertSame(a.verticalCarousel, a.playlistRecycler.getLayoutManager());
        assertNotEquals(portraitColumns, a.gridView.getNumColumns());
        assertSame(land, a.player.playerView.getParent());
        // The player view's tag holds its two heights: index 0 for portrait, index 1 for
        // landscape.
        int[] heights = (int[]) a.player.playerView.getTag();
        assertEquals(heights[1], a.player.playerView.getLayoutParams().height);
        assertEquals(View.VISIBLE, land.getVisibility());
        assertEquals(View.VISIBLE, a.playlistSpinner.getVisibility());
        // The channel at position 3 (b1, index 2) stays selected and playing across the turn.
        assertEquals(2, a.channelAdapter.currentSelectedChannel);
        assertEquals("http://127.0.0.1:9/b1.ts", a.player.getUrl());
        assertFalse(a.player.portrait);

        RuntimeEnvironment.setQualifiers("+port");
        c.configurationChange();
        AppHost.idle();
        assertEquals(LinearLayout.VERTICAL, main.getOrientation());
        assertSame(a.horizontalCarousel, a.playlistRecycler.getLayoutManager());
        assertEquals(portraitColumns, a.gridView.getNumColumns());
        // Back in portrait the player view returns to index 1 of its parent, with the portrait
        // height.
        assertEquals(1, ((ViewGroup) a.player.playerView.getParent()).indexOfChild(a.player.playerView));
        assertEquals(heights[0], a.player.playerView.getLayoutParams().height);
        assertNotEquals(heights[0], heights[1]);
        assertEquals(View.GONE, land.getVisibility());
        assertEquals(View.GONE, a.playlistSpinner.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.relativeLists).getVisibility());
        assertEquals(2, a.channelAdapter.currentSelectedChannel);
        assertTrue(a.player.portrait);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port")
    public void turningTheScreenKeepsTheFirstChannelShownInTheSelectedGroup() throws Exception {
        // 100 channels alternate between two groups: odd numbers in ODD, even numbers in EVEN.
        StringBuilder m3u = new StringBuilder("#EXTM3U\n");
        for (int i = 1; i <= 100; i++)
            m3u.append("#EXTINF:-1 group-title=\"").append(i % 2 == 0 ? "EVEN" : "ODD").append("\",QX Channel ").append(i)
                    .append("\nhttp://127.0.0.1:9/").append(i).append(".ts\n");
        ContentValues cv = new ContentValues();
        cv.put("Data", m3u.toString());
        cv.put("Position", 1);
        App.database.insert("playlist", null, cv);
        ActivityController<MainActivity> c = AppHost.startMain(null);
        MainActivity a = c.get();
        AppHost.waitFor(() -> a.channelList.size() == 100);
        // Idling before each click lets the recycler lay out its holders, so
        // findViewHolderForAdapterPosition(1) is not null.
        for (int i = 0; i < 2; i++) {
            AppHost.idle();
            a.playlistRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        }
        // With the add row at 0, position 45 is the 45th channel of the group, 2 × 45 = 90.
        a.gridView.setSelection(45); // channel 90
        AppHost.idle();
        int first = a.gridView.getFirstVisiblePosition();
        // A first visible position past 1 proves the grid really scrolled, so keeping it across
        // the turn is meaningful.
        assertTrue(first > 1);

        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        AppHost.idle();
        assertEquals(first, a.gridView.getSelectedItemPosition());
    }

    @Test
    public void backClosesSearchAndFullScreenFirstThenTwoPressesWithinFiveSecondsLeave() throws Exception {
        MainActivity a = startWith(M3U).get();
        // Menu opens the search layout; back closes it first, without the exit toast.
        key(a, KeyEvent.KEYCODE_MENU);
        assertTrue(a.perseiLayout.isOpen);
        key(a, KeyEvent.KEYCODE_BACK);
        assertFalse(a.perseiLayout.isOpen);
        assertNull(ShadowToast.getLatestToast());

        play(a, 1);
        a.findViewById(R.id.app_video_fullscreen).performClick();
        assertTrue(a.player.isFullScreen());
        // From full screen, back first leaves full screen, then a second back hides the player,
        // still without a toast.
        key(a, KeyEvent.KEYCODE_BACK);
        assertFalse(a.player.isFullScreen());
        assertTrue(a.player.isShowing());
        key(a, KeyEvent.KEYCODE_BACK);
        assertFalse(a.player.isShowing());
        assertNull(ShadowToast.getLatestToast());

        // With nothing open, back only warns. After 6 s, past the five-second window, back warns
        // again (a second toast). An immediate third back finishes.
        key(a, KeyEvent.KEYCODE_BACK);
        assertEquals("Press again to exit!", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        later(Duration.ofSeconds(6));
        key(a, KeyEvent.KEYCODE_BACK);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());
        key(a, KeyEvent.KEYCODE_BACK);
        assertTrue(a.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeSpinnerSelectsEditsAndAddsLists() throws Exception {
        MainActivity a = startWith(M3U, M3U2).get();
        assertEquals(View.VISIBLE, a.playlistSpinner.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.relativeLists).getVisibility());
        a.playlistSpinner.performClick();
        AppHost.idle();
        ListView list = a.playlistSpinner.getListView();
        // Dropdown row 0 yields selected index 1, the second list (M3U2), so two channels load and
        // currentListId becomes its id.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppHost.waitFor(() -> a.channelList.size() == 2);
        assertEquals(1, a.playlistSpinner.getSelectedIndex());
        assertEquals(a.playlists.get(1).getId().intValue(), a.currentListId);

        // A long click on the spinner opens the selected list (M3U2) for editing under request
        // 201.
        a.playlistSpinner.performLongClick();
        ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(201, edit.requestCode);
        assertEquals(M3U2, edit.intent.getStringExtra("data"));
        assertTrue(edit.intent.getBooleanExtra("edit_mode", false));
        a.playlistSpinner.performClick();
        AppHost.idle();
        View first = list.getChildAt(0);
        // A down with no up, held for 2 s on the first dropdown row, opens that row's list (M3U)
        // for editing.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, first.getTop() + 5, 0));
        later(Duration.ofSeconds(2));
        edit = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(201, edit.requestCode);
        assertEquals(M3U, edit.intent.getStringExtra("data"));

        a.playlistSpinner.performClick();
        AppHost.idle();
        // Dropdown row 1 now opens AddPlaylist under request 2, passing the current count of two
        // lists.
        list.performItemClick(list.getChildAt(1), 1, 1);
        AppHost.idle();
        ShadowActivity.IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(2, add.requestCode);
        assertEquals(AddPlaylist.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(2, add.intent.getIntExtra("number_of_lists", -1));
        // AddPlaylist is started from that very intent to check that its ad view reserves some
        // height.
        View ad = AppHost.start(AddPlaylist.class, add.intent).get().findViewById(R.id.adView);
        assertTrue(ad instanceof com.google.android.gms.ads.AdView);
        assertTrue(ad.getMinimumHeight() > 0);
    }

    @Test
    public void remoteKeysMoveFocusAndDriveCarouselPlayerAndSearch() throws Exception {
        ActivityController<MainActivity> c = startWith(M3U);
        MainActivity a = c.get();
        // Focus starts on the grid; MEDIA_PREVIOUS moves it to the playlist carousel.
        assertSame(a.gridView, focus(a));
        key(a, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertSame(a.playlistRecycler, focus(a));

        // DPAD_DOWN moves the centre item from 3 to 0, and UP moves it back to 3, then to 2; each
        // 2 s wait lets the carousel scroll settle.
        assertEquals(3, a.horizontalCarousel.getCenterItemPosition());
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        later(Duration.ofSeconds(2));
        assertEquals(0, a.horizontalCarousel.getCenterItemPosition());
        key(a, KeyEvent.KEYCODE_DPAD_UP);
        later(Duration.ofSeconds(2));
        assertEquals(3, a.horizontalCarousel.getCenterItemPosition());
        key(a, KeyEvent.KEYCODE_DPAD_UP);
        later(Duration.ofSeconds(2));
        assertEquals(2, a.horizontalCarousel.getCenterItemPosition());
        // ENTER and DPAD_CENTER select centre item 2, which sets mainList to 2 and filters the
        // grid to a single channel.
        key(a, KeyEvent.KEYCODE_ENTER);
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(2, a.mainList);
        assertEquals(1, a.channelAdapter.filtered.size());

        // MEDIA_NEXT moves focus from the carousel to the grid, and from the grid to the player
        // view once a channel plays.
        key(a, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertSame(a.gridView, focus(a));
        play(a, 1);
        assertEquals(android.R.drawable.presence_online, a.channelAdapter.cachedColors.get(4)); // status icon of the row in the filtered grid
        key(a, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertSame(a.player.playerView, focus(a));
        key(a, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertEquals(GiraffePlayer.STATE_PAUSED, a.player.getState());

        // The search key opens the search layout with focus on its search button.
        key(a, KeyEvent.KEYCODE_SEARCH);
        assertTrue(a.perseiLayout.isOpen);
        assertSame(a.searchHeader.findViewById(R.id.btn_search), focus(a));
        // With focus in the search field, menu closes the layout after a short delay.
        a.searchEdit.requestFocus();
        key(a, KeyEvent.KEYCODE_MENU);
        later(Duration.ofSeconds(1));
        assertFalse(a.perseiLayout.isOpen);

        // In landscape full screen, menu leaves the search closed and focus stays on the player.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        AppHost.idle();
        a.findViewById(R.id.app_video_fullscreen).performClick();
        key(a, KeyEvent.KEYCODE_MENU);
        assertFalse(a.perseiLayout.isOpen);
        assertSame(a.player.playerView, focus(a));
    }
}
