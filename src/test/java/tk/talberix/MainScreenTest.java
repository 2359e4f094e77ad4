/*
 * Robolectric tests of the main screen, each starting from rows inserted straight into the
 * playlist table: a URL in braces, a file path in brackets, or the playlist text itself. start()
 * launches MainActivity through AppHost and waits until loading ends in either the grid or the
 * warning icon. Helpers then read the grid's laid-out cells, the carousel items and the number
 * card, and send key presses as down/up pairs. Local HTTP servers serve playlists; the @After
 * method lets pending work settle before stopping them. The tests cover loading and its errors,
 * the per-list adult filter, group selection, search, number keys, and restoring the last list,
 * group and channel on the next start.
 */
package tk.talberix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tk.talberix.ui.bfiptv.App;

/** Jobs 3, 6, 7, 9 and 19 of the main screen, each from the app's start with saved playlist rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1400dp") // tall enough for the whole grid to be laid out
public class MainScreenTest {

    /** Six channels, five of them in three groups; the third name runs across two lines. */
    static final String M3U = "#EXTM3U\n"
            + "#EXTINF:-1 tvg-id=\"1\" group-title=\"News\",UK: Daily News HD\nhttp://127.0.0.1:9/1.m3u8\n"
            + "#EXTINF:-1 tvg-id=\"2\" group-title=\"News\",FR: Info 24 SD\nhttp://127.0.0.1:9/2.m3u8\n"
            + "#EXTINF:-1 tvg-id=\"3\" group-title=\"Sport\",UK: Sky\nSport Arena HD\nhttp://127.0.0.1:9/3.m3u8\n"
            + "#EXTINF:-1 tvg-id=\"4\" group-title=\"Sport\",DE: Eurosport 1\nhttp://127.0.0.1:9/4.m3u8\n"
            + "#EXTINF:-1 tvg-id=\"5\" group-title=\"Movies\",US: Cinema HQ\nhttp://127.0.0.1:9/5.m3u8\n"
            + "#EXTINF:-1 tvg-id=\"6\",Radio Uno\nhttp://127.0.0.1:9/6.m3u8\n";
    /**
     * Expected cells for M3U: the "XX:" prefix fills the country column and an HD, SD or HQ suffix
     * the quality column. The two-line name joins into "SKY SPORT ARENA", "EUROSPORT 1" has no
     * quality, and "Radio Uno" has neither.
     */
    static final String ROWS = "[1|DAILY NEWS|UK|HD, 2|INFO 24|FR|SD, 3|SKY SPORT ARENA|UK|HD, 4|EUROSPORT 1|DE|, 5|CINEMA|US|HQ, 6|RADIO UNO||]";

    /**
     * Kept in fields so stopServers can shut them down even when a test fails.
     */
    HttpServer server, logoServer;

    @After
    public void stopServers() throws Exception {
        // Lets background loads finish first, so none is cut off by a stopped server.
        AppHost.settle();
        if (server != null) server.stop(0);
        if (logoServer != null) logoServer.stop(0);
    }

    static void savePlaylist(int id, String data, int position) {
        // Leaves Options unset; one test writes that column itself.
        App.database.execSQL("INSERT INTO playlist (Id, Data, Position) VALUES (?, ?, ?)", new Object[]{id, data, position});
    }

    /**
     * Loading ends in either state: the drop overlay hides on success, and the warning icon shows
     * on an error, so error tests also get past start().
     */
    static boolean loaded(MainActivity activity) {
        return activity.findViewById(R.id.relative_drop).getVisibility() == View.GONE
                || activity.warningIcon.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the controller, not the activity, so tests can pause, stop and destroy it to
     * exercise saved state.
     */
    static ActivityController<MainActivity> start() throws Exception {
        ActivityController<MainActivity> controller = AppHost.startMain(null);
        AppHost.waitFor(() -> loaded(controller.get()));
        return controller;
    }

    static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // A hidden view reads as empty, so a name shown in either txt_name or title reads the
        // same.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /** The grid's channel cells (the header cell at position 0 left out): number|name|country|quality. */
    static List<String> rows(MainActivity activity) {
        // Unlike the adapter-built rows in the other test class, these are the cells actually laid
        // out, which is why the class sets a tall screen.
        AppHost.idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < activity.gridView.getChildCount(); i++) {
            // Skips by absolute position: position 0 is the header cell, which is only child 0
            // when the grid is scrolled to the top.
            if (activity.gridView.getFirstVisiblePosition() + i == 0) continue;
            View row = activity.gridView.getChildAt(i);
            // Only one of the two views shows: once a logo loads, the name moves to title.
            String name = text(row, R.id.txt_name) + text(row, R.id.title);
            rows.add(text(row, R.id.txt_pos) + "|" + name + "|" + text(row, R.id.txt_lang) + "|" + text(row, R.id.quality));
        }
        return rows;
    }

    static View carouselItem(MainActivity activity, int position) {
        AppHost.idle();
        return activity.playlistRecycler.findViewHolderForAdapterPosition(position).itemView;
    }

    static boolean cardShows(MainActivity activity, int colorRes) {
        // Compares the card's default background colour with the resolved colour resource.
        return ((CardView) activity.findViewById(R.id.card_num)).getCardBackgroundColor().getDefaultColor()
                == ContextCompat.getColor(activity, colorRes);
    }

    static void idleFor(long millis) {
        // Moves the main looper's clock forward so delayed posts (card timeouts, animations) run,
        // then drains what they queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        AppHost.idle();
    }

    static void key(MainActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        AppHost.idle();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given text; null when
     * none matches.
     */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    static void pick(MainActivity activity, View spinner, String item) {
        spinner.performClick();
        AppHost.idle();
        // The spinner's popup sits in the activity's window here; if the item is missing, findText
        // returns null and this throws.
        findText(activity.getWindow().getDecorView(), item).performClick();
        AppHost.idle();
    }

    @Test
    public void openUrlPlaylistFillsCarouselAndGrid() throws Exception {
        try {
            // Known channel names get their logos from the app's server on port 8089; a
            // BindException means another test already serves it there, and this test goes on.
            logoServer = tk.talberix.server.AppServer.start(8089);
        } catch (java.net.BindException e) {
            System.out.println("MainUrl already served");
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/list.m3u", exchange -> {
            // Adds a seventh channel, BBC News, whose name the logo server knows.
            byte[] body = (M3U + "#EXTINF:-1 group-title=\"News\",UK: BBC News HD\nhttp://127.0.0.1:9/7.m3u8\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Braces around the address mark the row as a URL playlist.
        savePlaylist(5, "{http://127.0.0.1:" + server.getAddress().getPort() + "/list.m3u}", 1);
        MainActivity activity = start().get();

        assertEquals(View.GONE, activity.warningIcon.getVisibility());
        // Group names are upper-cased in order of first appearance; Radio Uno has no group, so
        // three groups.
        assertEquals("[NEWS, SPORT, MOVIES]", activity.groupNames.toString());
        // Three groups plus "All channels", which is the last carousel item.
        assertEquals(4, activity.groupAdapter.getItemCount());
        assertEquals(activity.getString(R.string.all_chan), text(carouselItem(activity, 3), R.id.title));
        assertEquals(ROWS, rows(activity).subList(0, 6).toString());
        // a known name's logo comes from the app's server (MainUrl); once loaded, the name shows as its title
        AppHost.waitFor(() -> text(activity.gridView.getChildAt(7 - activity.gridView.getFirstVisiblePosition()), R.id.title).equals("BBC NEWS"));
    }

    @Test
    public void openFileAndPastedTextByClickingTheirLists() throws Exception {
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "list.m3u");
        Files.write(file.toPath(), M3U.getBytes(StandardCharsets.UTF_8));
        // Brackets mark a file path; the status label then names the file.
        savePlaylist(1, "[" + file.getPath() + "]", 1);
        // The second row holds playlist text directly.
        savePlaylist(2, "#EXTM3U\n#EXTINF:-1 group-title=\"Kids\",ES: Cartoons SD\nhttp://127.0.0.1:9/k.m3u8\n", 2);
        MainActivity activity = start().get();
        assertEquals("File: list.m3u", activity.statusLabel.getText().toString());
        assertEquals(ROWS, rows(activity).toString());

        // Each child of playlistContainer wraps a label as its first child, named by position.
        TextView list2 = (TextView) ((ViewGroup) activity.playlistContainer.getChildAt(1)).getChildAt(0);
        assertEquals("List 2", list2.getText().toString());
        ((View) list2.getParent()).performClick();
        // Waits for the second list's single channel, since loaded() alone is already true from
        // the first list.
        AppHost.waitFor(() -> loaded(activity) && activity.channelList.size() == 1);
        assertEquals("[KIDS]", activity.groupNames.toString());
        assertEquals("[1|CARTOONS|ES|SD]", rows(activity).toString());
    }

    @Test
    public void unreachableUrlAndHttpErrorShowTheWarning() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        int closedPort;
        // Opening and closing a socket on port 0 yields a port with nothing listening, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        savePlaylist(1, "{http://127.0.0.1:" + closedPort + "/list.m3u}", 1);
        // The server has no contexts, so any path answers 404.
        savePlaylist(2, "{http://127.0.0.1:" + server.getAddress().getPort() + "/missing.m3u}", 2);
        savePlaylist(3, "[/nowhere/list.m3u]", 3);
        MainActivity activity = start().get();
        // The first row opens at start and fails with the refused connection.
        assertEquals(View.VISIBLE, activity.warningIcon.getVisibility());
        assertEquals("Error: Connection refused", activity.statusLabel.getText().toString());

        activity.playlistContainer.getChildAt(1).performClick();
        AppHost.waitFor(() -> activity.warningIcon.getVisibility() == View.VISIBLE);
        assertTrue(activity.statusLabel.getText().toString().startsWith("Error: HTTP error fetching URL. Status=404"));
        assertEquals(0, activity.channelList.size());

        activity.playlistContainer.getChildAt(2).performClick();
        AppHost.waitFor(() -> activity.warningIcon.getVisibility() == View.VISIBLE);
        // After the file error, the drop overlay stays up and the message names the missing path.
        AppHost.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_drop).getVisibility());
        assertEquals("Error: /nowhere/list.m3u (No such file or directory)", activity.statusLabel.getText().toString());
    }

    @Test
    public void eachListKeepsItsAdultFilterAndTheLastClickedListAloneShows() throws Exception {
        String m3u = "#EXTM3U\n#EXTINF:-1,US: Adult Swim HD\nhttp://127.0.0.1:9/a.m3u8\n#EXTINF:-1,US: Cinema HQ\nhttp://127.0.0.1:9/c.m3u8\n";
        // Both rows hold the same two channels; only the first sets Options. Opened first, it
        // keeps both channels, while the second row, without options, leaves only Cinema.
        App.database.execSQL("INSERT INTO playlist (Id, Data, Options, Position) VALUES (1, ?, 'a=0', 1)", new Object[]{m3u});
        savePlaylist(2, m3u, 2);
        MainActivity activity = start().get();
        assertEquals(2, activity.channelList.size());
        activity.playlistContainer.getChildAt(1).performClick();
        AppHost.waitFor(() -> loaded(activity));
        assertEquals("[1|CINEMA|US|HQ]", rows(activity).toString());

        // the second click comes while the first list still loads
        activity.playlistContainer.getChildAt(0).performClick();
        // The grid must end with the second list and its filter; the earlier click's load must not
        // overwrite it.
        activity.playlistContainer.getChildAt(1).performClick();
        AppHost.waitFor(() -> loaded(activity));
        AppHost.settle();
        assertEquals("[1|CINEMA|US|HQ]", rows(activity).toString());
    }

    @Test
    public void groupItemSelectsOnSecondClickAndAllChannelsRestores() throws Exception {
        savePlaylist(1, M3U, 1);
        MainActivity activity = start().get();

        // The first click on item 1 (Sport) only moves the carousel and leaves all six rows; the
        // second selects the group, and mainList holds its index.
        carouselItem(activity, 1).performClick();
        assertEquals(6, rows(activity).size());
        carouselItem(activity, 1).performClick();
        assertEquals(1, activity.mainList);
        assertEquals("[3|SKY SPORT ARENA|UK|HD, 4|EUROSPORT 1|DE|]", rows(activity).toString());

        // Item 3 is "All channels"; selecting it sets mainList to -1 and shows every row again.
        carouselItem(activity, 3).performClick();
        carouselItem(activity, 3).performClick();
        assertEquals(-1, activity.mainList);
        assertEquals(ROWS, rows(activity).toString());

        // scrolling the carousel leaves one title layout listener, not one a scroll event
        int listeners = layoutListeners(activity.playlistRecycler);
        for (int i = 0; i < 6; i++) {
            activity.playlistRecycler.scrollBy(i % 2 == 0 ? 30 : -30, 0);
            idleFor(20);
        }
        assertTrue(layoutListeners(activity.playlistRecycler) <= listeners + 1);
    }

    static int layoutListeners(View view) throws Exception {
        // Reads the observer's private listener list by reflection and calls its size method,
        // since ViewTreeObserver offers no count.
        Field field = ViewTreeObserver.class.getDeclaredField("mOnGlobalLayoutListeners");
        field.setAccessible(true);
        Object listeners = field.get(view.getViewTreeObserver());
        Method size = listeners.getClass().getDeclaredMethod("size");
        size.setAccessible(true);
        return (int) size.invoke(listeners);
    }

    @Test
    public void searchBuildsIndexAndFiltersByNameLetterAndCountry() throws Exception {
        savePlaylist(1, M3U, 1);
        MainActivity activity = start().get();

        // The search key opens the search drawer.
        key(activity, KeyEvent.KEYCODE_SEARCH);
        assertTrue(activity.perseiLayout.isOpen);
        // The search button indexes every channel; the progress ring ends at 6 of 6, one step per
        // channel.
        activity.searchHeader.findViewById(R.id.btn_search).performClick();
        AppHost.waitFor(() -> activity.searchHeader.findViewById(R.id.linearSearcch).getVisibility() == View.VISIBLE);
        com.github.lzyzsd.circleprogress.DonutProgress progress = activity.searchHeader.findViewById(R.id.progress_search);
        assertEquals(6, progress.getProgress());
        assertEquals(6, progress.getMax());

        // Typing filters by name: "Sport" matches two channels.
        activity.searchEdit.setText("Sport");
        assertEquals("[3|SKY SPORT ARENA|UK|HD, 4|EUROSPORT 1|DE|]", rows(activity).toString());

        // Picking a letter shows names starting with it and clears the typed text.
        pick(activity, activity.alphabetSpinner, "C");
        assertEquals("[5|CINEMA|US|HQ]", rows(activity).toString());
        assertEquals("", activity.searchEdit.getText().toString());

        // Picking a country shows the channels with that prefix.
        pick(activity, activity.languageSpinner, "UK");
        assertEquals("[1|DAILY NEWS|UK|HD, 3|SKY SPORT ARENA|UK|HD]", rows(activity).toString());

        activity.searchHeader.findViewById(R.id.btn_hide).performClick();
        // 300 ms lets the drawer close; closing restores the full grid.
        idleFor(300);
        assertFalse(activity.perseiLayout.isOpen);
        assertEquals(ROWS, rows(activity).toString());
    }

    @Test
    public void digitKeysSelectTheChannelWithThatNumber() throws Exception {
        savePlaylist(1, M3U, 1);
        MainActivity activity = start().get();

        // A digit shows the number card at once; 2 seconds later the card turns to the success
        // colour and the grid selects channel 4, and after 2 more it hides.
        key(activity, KeyEvent.KEYCODE_4);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_num).getVisibility());
        assertEquals("4", activity.numberInput.getText().toString());
        idleFor(2000);
        assertTrue(cardShows(activity, R.color.edit_num_chan_suc));
        assertEquals("4", text(activity.gridView.getSelectedView(), R.id.txt_pos));
        idleFor(2000);
        assertEquals(View.GONE, activity.findViewById(R.id.card_num).getVisibility());

        // 9 is beyond the six channels, so the card shows the error colour and the following 1 is
        // not added; the card and input clear after 2 seconds.
        key(activity, KeyEvent.KEYCODE_9);
        key(activity, KeyEvent.KEYCODE_1);
        assertEquals("9", activity.numberInput.getText().toString());
        assertTrue(cardShows(activity, R.color.edit_num_chan_error));
        idleFor(2000);
        assertEquals(View.GONE, activity.findViewById(R.id.card_num).getVisibility());
        assertEquals("", activity.numberInput.getText().toString());
    }

    @Test
    public void numberOfAChannelWithoutGroupSwitchesToAllChannels() throws Exception {
        savePlaylist(1, M3U, 1);
        MainActivity activity = start().get();
        // the remote moves the carousel from "All channels" (the last) round to the first group and selects it
        activity.playlistRecycler.requestFocus();
        // DOWN wraps the focus from "All channels" to the first group, and two CENTER presses move
        // to it and then select it; each key gets a second to settle.
        for (int keyCode : new int[]{KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER}) {
            key(activity, keyCode);
            idleFor(1000);
        }
        assertEquals(0, activity.mainList);

        // Channel 6, Radio Uno, has no group, so entering its number leaves the NEWS group for all
        // channels before selecting it.
        key(activity, KeyEvent.KEYCODE_6);
        idleFor(3000);
        assertEquals(-1, activity.mainList);
        assertEquals("6", text(activity.gridView.getSelectedView(), R.id.txt_pos));
    }

    @Test
    public void lastPlaylistGroupAndChannelAreRestoredOnTheNextStart() throws Exception {
        savePlaylist(1, "#EXTM3U\n#EXTINF:-1 group-title=\"Kids\",ES: Cartoons SD\nhttp://127.0.0.1:9/k.m3u8\n", 1);
        savePlaylist(2, M3U, 2);
        ActivityController<MainActivity> first = start();
        MainActivity activity = first.get();
        // Stopping saves state; with no channel played yet, the stored channel position is -1.
        first.pause().stop();
        assertEquals(-1, activity.prefs.getLastChannelPos()); // nothing played yet
        first.restart().resume();
        // The second list holds the six-channel playlist.
        activity.playlistContainer.getChildAt(1).performClick();
        AppHost.waitFor(() -> loaded(activity) && activity.channelList.size() == 6);
        // Two clicks select Sport (group index 1).
        carouselItem(activity, 1).performClick();
        carouselItem(activity, 1).performClick();
        AppHost.idle();
        // Position 2 in the Sport grid is Eurosport 1, channel index 3, number 4; clicking it
        // plays that channel.
        View info = activity.gridView.getChildAt(2 - activity.gridView.getFirstVisiblePosition());
        activity.gridView.performItemClick(info, 2, 2);
        first.pause().stop().destroy();

        ActivityController<MainActivity> second = start();
        MainActivity next = second.get();
        AppHost.waitFor(() -> next.channelList.size() == 6);
        AppHost.idle();
        // The next start reopens list 2, reselects Sport and plays channel index 3 again.
        assertEquals(2, next.currentListId);
        assertEquals(1, next.mainList);
        assertEquals("[3|SKY SPORT ARENA|UK|HD, 4|EUROSPORT 1|DE|]", rows(next).toString());
        assertEquals(3, next.channelAdapter.currentSelectedChannel);
        assertEquals("4", text(next.gridView.getSelectedView(), R.id.txt_pos));
        assertEquals("http://127.0.0.1:9/4.m3u8", next.player.getUrl());

        // channel 1, in all channels
        carouselItem(next, 3).performClick();
        carouselItem(next, 3).performClick();
        AppHost.idle();
        // Position 1 in all channels is channel 1, index 0.
        next.gridView.performItemClick(next.gridView.getChildAt(1 - next.gridView.getFirstVisiblePosition()), 1, 1);
        second.pause().stop().destroy();

        MainActivity third = start().get();
        AppHost.waitFor(() -> third.channelList.size() == 6);
        AppHost.idle();
        assertEquals(0, third.channelAdapter.currentSelectedChannel);
        assertEquals("http://127.0.0.1:9/1.m3u8", third.player.getUrl());
        // another list: the saved group and channel belonged to the old one
        third.playlistContainer.getChildAt(0).performClick();
        // Opening another list clears the saved channel position, since it belonged to the list it
        // replaced.
        assertEquals(-1, third.prefs.getLastChannelPos());
    }
}
