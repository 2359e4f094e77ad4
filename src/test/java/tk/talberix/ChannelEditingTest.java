/*
 * Robolectric tests that drive the main screen and its editor screens from one playlist row saved
 * in the database. Helpers save a four-channel text playlist with an optional change log, start
 * MainActivity through AppHost, read the grid rows as the adapter draws them, and tap or
 * long-press cells to start editor screens. AppHost.answer then hands each finished editor's
 * result back to the main screen. Each test checks the grid right away, the change string written
 * to the playlist's Changes column, and the same grid after a fresh start, which replays that
 * string. Other tests open a playlist shared by another app or read from a file, and drive the
 * group-name and icon-chooser screens through their result intents.
 */
package tk.talberix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import app.channelnames.ChannelNames;
import tk.talberix.ui.bfiptv.App;

/** Jobs 10 to 14: add, edit, move and delete a channel; shared playlists; group names; category icons. */
@RunWith(RobolectricTestRunner.class)
public class ChannelEditingTest {

    /**
     * Four channels, two in NEWS and two in MOVIES; the first name has a country prefix and a
     * quality suffix that the grid drops, so "UK: Alpha One HD" shows as "ALPHA ONE". URLs end in
     * 1 to 4, so each change string can name a channel by its name and URL.
     */
    static final String M3U = "#EXTM3U\n"
            + "#EXTINF:-1 group-title=\"NEWS\",UK: Alpha One HD\nhttp://127.0.0.1/1\n"
            + "#EXTINF:-1 group-title=\"NEWS\",Beta Two\nhttp://127.0.0.1/2\n"
            + "#EXTINF:-1 group-title=\"MOVIES\",Gamma Three\nhttp://127.0.0.1/3\n"
            + "#EXTINF:-1 group-title=\"MOVIES\",Delta Four\nhttp://127.0.0.1/4\n";

    /** Saves "List 1" holding the text playlist and its changes, as the playlist table keeps them. */
    private static void saveList(String changes) {
        // Id 7 is the row that savedChanges reads back; Position 1 puts the list first, which the
        // add screen shows as "List 1".
        ContentValues cv = new ContentValues();
        cv.put("Id", 7);
        cv.put("Data", M3U);
        // Null means the list opens unchanged; a non-null string is replayed over the parsed
        // channels on each open.
        cv.put("Changes", changes);
        cv.put("Position", 1);
        App.database.insert("playlist", null, cv);
    }

    private static String savedChanges() {
        // Assumes saveList ran earlier in the same test; with no row, moveToFirst fails and
        // getString throws.
        Cursor cur = App.database.rawQuery("SELECT Changes FROM playlist WHERE Id=?", new String[]{"7"});
        cur.moveToFirst();
        String changes = cur.getString(0);
        cur.close();
        return changes;
    }

    /** Starts the app, which opens the saved list, and waits until its channels show. */
    private static MainActivity openApp() throws Exception {
        MainActivity main = AppHost.startMain(null).get();
        // Both conditions are needed: channels can exist before the drop overlay hides, and
        // reading the grid earlier could catch a half-built state.
        AppHost.waitFor(() -> main.channelList.size() > 0 && main.findViewById(R.id.relative_drop).getVisibility() == View.GONE);
        return main;
    }

    /** Number and name of each channel row of the grid, as the grid draws them. */
    private static List<String> rows(MainActivity main) {
        List<String> rows = new ArrayList<>();
        // Starts at 1 because grid position 0 is the plus row that opens the add screen, so rows
        // hold only channels, as "number NAME".
        for (int p = 1; p < main.channelAdapter.getCount(); p++) {
            // A null convertView makes the adapter build a fresh row each time, so this reads the
            // adapter's data even for cells not laid out on screen.
            View row = main.channelAdapter.getView(p, null, main.gridView);
            rows.add(text(row, R.id.txt_pos) + " " + text(row, R.id.txt_name));
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Long-presses grid position p and opens the channel editor the app starts. */
    private static channelInformation longPress(MainActivity main, int p) throws Exception {
        View row = main.channelAdapter.getView(p, null, main.gridView);
        // Calls the listener directly with the row built above; the main screen answers by
        // starting the editor for result, and request code 3 marks an edit (an add uses 1).
        main.gridView.getOnItemLongClickListener().onItemLongClick(main.gridView, row, p, p);
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        // The editor starts with the very intent the main screen built, so the channel data it
        // shows comes from those extras.
        return AppHost.start(channelInformation.class, started.intent).get();
    }

    /** Plays the channel at grid position p; the player marks it with its status icon. */
    private static void play(MainActivity main, int p) {
        // Idles first so the grid has laid out its children; getChildAt takes an index counted
        // from the first visible cell, so p=3 with the first visible cell at 0 is child 3.
        AppHost.idle();
        main.gridView.performItemClick(main.gridView.getChildAt(p - main.gridView.getFirstVisiblePosition()), p, p);
    }

    private static void setText(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Hands the finished screen's result back to the main screen, as Android does. */
    private static void giveBack(MainActivity main, Activity screen) {
        // The editor must have called finish; its request intent, result code and result data then
        // reach the main screen as onActivityResult would deliver them.
        assertTrue(screen.isFinishing());
        AppHost.answer(main, screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void addChannelFromPlusRowShowsStoresAndReplaysWithItsGroup() throws Exception {
        saveList(null);
        MainActivity main = openApp();
        // Position 3 is Gamma Three, channel index 2, so the play mark is stored under key 2:
        // cachedColors is keyed by channel index, not grid position.
        play(main, 3);
        assertEquals("{2=" + android.R.drawable.presence_online + "}", main.channelAdapter.cachedColors.toString());
        // Two clicks on the first carousel item: the first only moves to it, the second selects
        // the NEWS group, leaving its two channels in the grid.
        main.playlistRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        main.playlistRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(List.of("1 ALPHA ONE", "2 BETA TWO"), rows(main));

        // Tapping the plus row asks for an add (request code 1) and passes the group shown, so the
        // new channel joins NEWS.
        main.gridView.performItemClick(main.channelAdapter.getView(0, null, main.gridView), 0, 0);
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals("NEWS", started.intent.getStringExtra("current_group_name"));
        AddChannel add = AppHost.start(AddChannel.class, started.intent).get();
        assertEquals("List 1", text(add.getWindow().getDecorView(), R.id.txt_cplaylist));
        TextView name = add.findViewById(R.id.edit_name);
        View addButton = add.findViewById(R.id.btn_add);
        name.setText("B");
        // A one-letter name keeps Add disabled; two letters enable it.
        assertFalse(addButton.isEnabled());
        name.setText("BB");
        assertTrue(addButton.isEnabled());
        ListAdapter suggestions = ((AutoCompleteTextView) name).getAdapter();
        ((Filterable) suggestions).getFilter().filter("BBC");
        AppHost.idle();
        assertEquals("BBC NEWS", suggestions.getItem(0));
        name.setText("Omega News");
        ((TextView) add.findViewById(R.id.edit_url)).setText("http://127.0.0.1/9");
        addButton.performClick();
        giveBack(main, add);

        // The new channel goes in at the top of the list, pushing the numbers down: Alpha One goes
        // from 1 to 2 and Beta Two from 2 to 3.
        assertEquals(List.of("1 OMEGA NEWS", "2 ALPHA ONE", "3 BETA TWO"), rows(main));
        // Inserting at index 0 shifts every index by one, so Gamma Three's play mark moves from
        // key 2 to key 3 and key 2 is left empty.
        assertEquals(android.R.drawable.presence_online, main.channelAdapter.cachedColors.get(3)); // still on Gamma Three
        assertEquals(-1, main.channelAdapter.cachedColors.get(2, -1));
        // An add is logged as A{name,URL,group}.
        assertEquals("A{Omega News,http://127.0.0.1/9,NEWS}", savedChanges());

        // A fresh start replays the A entry, so the added channel is again first and carries the
        // NEWS group's index.
        MainActivity reopened = openApp();
        assertEquals("Omega News", reopened.channelList.get(0).getName());
        assertEquals(reopened.groupNames.indexOf("NEWS"), reopened.channelList.get(0).getGroupIndex());
    }

    @Test
    public void editMoveAndDeleteChannelApplyAtOnceAndOnReopen() throws Exception {
        saveList(null);
        MainActivity main = openApp();
        // Plays Gamma Three (index 2) so the test can watch its mark follow the move below.
        play(main, 3);
        // Position 1 is Alpha One; the editor shows the raw name and URL, the grid name, country,
        // quality and the one-based number.
        channelInformation info = longPress(main, 1);
        View shown = info.getWindow().getDecorView();
        assertEquals("UK: Alpha One HD|http://127.0.0.1/1|ALPHA ONE|UK|HD|1", String.join("|", text(shown, R.id.edit_name),
                text(shown, R.id.edit_url), text(shown, R.id.edit_name_reformer), text(shown, R.id.edit_lang),
                text(shown, R.id.edit_quality), text(shown, R.id.edit_pos)));
        View save = info.findViewById(R.id.btn_edit);
        save.performClick();
        setText(info, R.id.edit_pos, "9");
        // Running the main looper 5 seconds lets the delayed check of the number field fire; 9
        // exceeds the four channels, so the field shows "9 <outside_range> 1-4" and Save stays
        // disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("9 " + info.getString(R.string.outside_range) + " 1-4", ((TextView) info.findViewById(R.id.edit_pos)).getError().toString());
        assertFalse(save.isEnabled());
        setText(info, R.id.edit_pos, "3");
        setText(info, R.id.edit_name, "Alpha Renamed");
        save.performClick();
        // Save asks for a yes/no confirmation before it finishes with the edit.
        assertEquals(View.VISIBLE, info.findViewById(R.id.relative_yes_no).getVisibility());
        info.findViewById(R.id.btn_yes).performClick();
        giveBack(main, info);
        // Moving Alpha to number 3 pulls Beta and Gamma up one place each.
        assertEquals(List.of("1 BETA TWO", "2 GAMMA THREE", "3 ALPHA RENAMED", "4 DELTA FOUR"), rows(main));
        // Gamma Three went from index 2 to 1, and its play mark went with it.
        assertEquals(android.R.drawable.presence_online, main.channelAdapter.cachedColors.get(1)); // Gamma Three
        // Now Alpha Renamed (index 2) is marked too, so the delete below must shift two marks.
        play(main, 3);

        info = longPress(main, 1);
        // Position 1 is now Beta Two; deleting it shifts Gamma from 1 to 0 and Alpha from 2 to 1,
        // so both marks land on keys 0 and 1.
        info.findViewById(R.id.btn_delete).performClick();
        info.findViewById(R.id.btn_yes).performClick();
        giveBack(main, info);
        assertEquals(List.of("1 GAMMA THREE", "2 ALPHA RENAMED", "3 DELTA FOUR"), rows(main));
        String icon = String.valueOf(android.R.drawable.presence_online);
        assertEquals("{0=" + icon + ", 1=" + icon + "}", main.channelAdapter.cachedColors.toString());
        // An edit is logged as E{old name with its line break, old URL, new name, new URL (empty
        // when unchanged), zero-based target index}; a delete as D{old name, old URL}. Entries are
        // joined by line breaks in the order made.
        assertEquals("E{UK: Alpha One HD\n,http://127.0.0.1/1,Alpha Renamed,,2}\nD{Beta Two\n,http://127.0.0.1/2}", savedChanges());

        assertEquals(List.of("1 GAMMA THREE", "2 ALPHA RENAMED", "3 DELTA FOUR"), rows(openApp()));
    }

    @Test
    public void savedChangesReplayOnOpen() throws Exception {
        // Entries apply in order: [Alpha, Beta, Gamma, Delta] gains Omega on top, Beta becomes
        // Beta X with a new URL and its place kept (empty index), Delta moves to index 0 giving
        // [Delta, Omega, Alpha, Beta X, Gamma], and Gamma is deleted.
        saveList("A{Omega News,http://127.0.0.1/9,MOVIES}\n"
                + "E{Beta Two\n,http://127.0.0.1/2,Beta X,http://127.0.0.1/22,}\n"
                + "E{Delta Four\n,http://127.0.0.1/4,,,0}\n"
                + "D{Gamma Three\n,http://127.0.0.1/3}");
        MainActivity main = openApp();
        assertEquals(List.of("1 DELTA FOUR", "2 OMEGA NEWS", "3 ALPHA ONE", "4 BETA X"), rows(main));
        // Index 3 is Beta X, which took the URL from its E entry.
        assertEquals("http://127.0.0.1/22", main.channelList.get(3).getUrl());
        // Omega News, now at index 1, keeps the MOVIES group named in its A entry.
        assertEquals(main.groupNames.indexOf("MOVIES"), main.channelList.get(1).getGroupIndex());
    }

    @Test
    public void editOrDeleteOfEditedChannelReplacesItsEarlierEdit() throws Exception {
        // Replayed, this shows [Beta X, Alpha X, Delta Four]: Alpha moves to index 2, Beta is
        // renamed and Gamma deleted.
        saveList("E{UK: Alpha One HD\n,http://127.0.0.1/1,Alpha X,,2}\nE{Beta Two\n,http://127.0.0.1/2,Beta X,,}\nD{Gamma Three\n,http://127.0.0.1/3}");
        MainActivity main = openApp();
        // Position 2 is Alpha X; its new URL must replace its earlier E entry, not add a second
        // one.
        channelInformation info = longPress(main, 2);
        info.findViewById(R.id.btn_edit).performClick();
        setText(info, R.id.edit_url, "http://127.0.0.1/11");
        info.findViewById(R.id.btn_edit).performClick();
        info.findViewById(R.id.btn_yes).performClick();
        giveBack(main, info);
        // Position 1 is Beta X; deleting it must replace Beta's E entry with a D entry keyed by
        // the original name and URL.
        info = longPress(main, 1);
        info.findViewById(R.id.btn_delete).performClick();
        info.findViewById(R.id.btn_yes).performClick();
        giveBack(main, info);

        // Each replaced entry is dropped and the new one appended, so the untouched Gamma delete
        // now comes first. Alpha's target index is 1 because, once Gamma is gone, that is where it
        // sits between Beta and Delta.
        assertEquals("D{Gamma Three\n,http://127.0.0.1/3}\nE{UK: Alpha One HD\n,http://127.0.0.1/1,Alpha X,http://127.0.0.1/11,1}\nD{Beta Two\n,http://127.0.0.1/2}", savedChanges());
        // Replay: [Alpha, Beta, Delta] after the Gamma delete, [Beta, Alpha X, Delta] after the
        // edit, then Beta removed.
        assertEquals(List.of("1 ALPHA X", "2 DELTA FOUR"), rows(main));
        MainActivity reopened = openApp();
        assertEquals(List.of("1 ALPHA X", "2 DELTA FOUR"), rows(reopened));
        assertEquals("http://127.0.0.1/11", reopened.channelList.get(0).getUrl());
    }

    /** Starts the app as another app hands it a playlist and waits for its channels. */
    private static MainActivity shared(Intent intent) throws Exception {
        MainActivity main = AppHost.startMain(intent).get();
        // A shared playlist replaces the grid's contents without any saved row, and the tab host
        // stays hidden.
        AppHost.waitFor(() -> main.channelList.size() == 4);
        assertEquals(View.GONE, main.findViewById(R.id.tabHost).getVisibility());
        return main;
    }

    @Test
    public void playlistSharedOrOpenedFromAnotherAppLoadsStraightIntoTheGrid() throws Exception {
        // Port 0 lets the system pick a free port, read back from getAddress below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/list.m3u", exchange -> {
            byte[] body = M3U.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/list.m3u";
            // The URL arrives padded with a space and a line break, as shared text often is, and
            // must still be fetched.
            shared(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, " " + url + "\n"));
            // Playlist text shared directly is parsed without any download.
            shared(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, M3U));
            assertEquals(List.of("1 ALPHA ONE", "2 BETA TWO", "3 GAMMA THREE", "4 DELTA FOUR"),
                    rows(shared(new Intent(Intent.ACTION_VIEW, Uri.parse(url)))));
        } finally {
            // Stops the server even when an assertion fails, so its port and thread do not leak
            // into other tests.
            server.stop(0);
        }
    }

    @Test
    public void playlistFileOpensAfterStoragePermissionAndRefusalShowsWhy() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mine.m3u");
        Files.write(file.toPath(), M3U.getBytes(StandardCharsets.UTF_8));
        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "audio/x-mpegurl");
        PackageManager apps = RuntimeEnvironment.getApplication().getPackageManager();
        // Exactly one activity in the app takes a file: URI of this playlist type.
        assertEquals(1, apps.queryIntentActivities(open, 0).size());
        // the code reads the data as a file path, so the app offers to open no content: URI
        assertTrue(apps.queryIntentActivities(new Intent(open).setDataAndType(Uri.parse("content://files/mine.m3u"), "audio/x-mpegurl"), 0).isEmpty());

        // Without storage permission the start only requests it, with the request code the test
        // answers below.
        MainActivity refused = AppHost.startMain(open).get();
        assertEquals(444444, shadowOf(refused).getLastRequestedPermission().requestCode);
        refused.onRequestPermissionsResult(444444, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A refusal shows the pStorage toast and loads nothing.
        assertEquals(refused.getString(R.string.pStorage), ShadowToast.getTextOfLatestToast());
        assertTrue(refused.channelList.isEmpty());

        MainActivity granted = AppHost.startMain(open).get();
        // Granting in the shadow application before answering lets the file read that follows
        // succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        granted.onRequestPermissionsResult(444444, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        AppHost.waitFor(() -> granted.channelList.size() == 4);
        assertEquals(View.GONE, granted.findViewById(R.id.tabHost).getVisibility());
    }

    @Test
    public void groupNameIsAddedOrEditedWithConfirmOrDeleted() throws Exception {
        // The position given in posGroup comes back unchanged with the new name, so the caller
        // knows where the group goes.
        AddGroupActivity group = AppHost.start(AddGroupActivity.class, new Intent().putExtra("posGroup", 2)).get();
        setText(group, R.id.edit_name, "MY GROUP");
        group.findViewById(R.id.btn_add).performClick();
        assertEquals("MY GROUP", shadowOf(group).getResultIntent().getStringExtra("nameGroup"));
        assertEquals(2, shadowOf(group).getResultIntent().getIntExtra("posGroup", -9));

        // Edit mode with the current name hides Save until the text differs from it.
        Intent edit = new Intent().putExtra("posGroup", 3).putExtra("edit_mode", true).putExtra("nameGroup", "NEWS");
        group = AppHost.start(AddGroupActivity.class, edit).get();
        View save = group.findViewById(R.id.btn_add);
        assertEquals(View.GONE, save.getVisibility());
        setText(group, R.id.edit_name, "NEWS 2");
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        // Answering No to the confirmation puts the original name back and keeps the screen open.
        group.findViewById(R.id.btn_no).performClick();
        assertEquals("NEWS", text(group.getWindow().getDecorView(), R.id.edit_name));
        assertFalse(group.isFinishing());
        setText(group, R.id.edit_name, "NEWS 3");
        save.performClick();
        // Answering Yes returns the new name with the same posGroup.
        group.findViewById(R.id.btn_yes).performClick();
        assertEquals("NEWS 3", shadowOf(group).getResultIntent().getStringExtra("nameGroup"));
        assertEquals(3, shadowOf(group).getResultIntent().getIntExtra("posGroup", -9));

        group = AppHost.start(AddGroupActivity.class, edit).get();
        // Delete first shows its own confirmation text; Yes returns delete=true.
        group.findViewById(R.id.btn_delete).performClick();
        assertEquals(View.VISIBLE, group.findViewById(R.id.txt_delete).getVisibility());
        group.findViewById(R.id.btn_yes).performClick();
        assertTrue(shadowOf(group).getResultIntent().getBooleanExtra("delete", false));
    }

    @Test
    public void iconChooserMarksTheCurrentIconAndReturnsTheChosenOne() throws Exception {
        IconeChooser chooser = AppHost.start(IconeChooser.class, new Intent().putExtra("icon_name", "SPORT")).get();
        GridView grid = chooser.findViewById(R.id.grid_icons);
        // The chooser lists the names that ChannelNames keeps under the '.' key, one cell per
        // name.
        List<String> icons = ChannelNames.namesByLetter.get('.');
        assertEquals(icons.size(), grid.getAdapter().getCount());
        int sport = icons.indexOf("SPORT");
        int music = icons.indexOf("MUSIC");
        // The icon passed in as icon_name is marked with a colour background; other cells have
        // none.
        assertTrue(grid.getAdapter().getView(sport, null, grid).getBackground() instanceof ColorDrawable);
        assertNull(grid.getAdapter().getView(music, null, grid).getBackground());
        grid.performItemClick(grid.getAdapter().getView(music, null, grid), music, music);
        chooser.findViewById(R.id.btn_done).performClick();
        // Done returns result code 1 with the icon last tapped.
        assertEquals(1, shadowOf(chooser).getResultCode());
        assertEquals("MUSIC", shadowOf(chooser).getResultIntent().getStringExtra("icon_name"));
    }
}
