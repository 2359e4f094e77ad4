/*
 * Tests adding, editing, deleting and exporting playlists in AddPlaylist, launched from
 * MainActivity under request 2 or 201. Each test seeds rows with save, starts activities through
 * AppHost, and passes each activity's result back to its caller with AppHost.answer, as Android
 * would. The saved table is read back with rows() and the main screen's labels with lists(). An
 * AppServer on port 8089 runs for each test. PlaylistParser's static USER_AGENT and timeoutMs are
 * saved before and restored after, because saving a list with options overwrites them for the
 * whole process.
 */
package tk.talberix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.channelnames.PlaylistParser;
import tk.talberix.server.AppServer;
import tk.talberix.ui.bfiptv.App;

/** Jobs 2, 4 and 5: add, edit, delete and export playlists, from MainActivity's requests 2 and 201. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagementTest {

    /**
     * Two channels in one group, stored as pasted text.
     */
    static final String TWO = "#EXTM3U\n#EXTINF:-1 group-title=\"News\",UK: One HD\nhttp://127.0.0.1:9/1.m3u8\n"
            + "#EXTINF:-1 group-title=\"News\",FR: Two\nhttp://127.0.0.1:9/2.m3u8\n";
    static final String ONE = "#EXTM3U\n#EXTINF:-1 group-title=\"Kids\",ES: Kids SD\nhttp://127.0.0.1:9/k.m3u8\n";

    /**
     * Per-test server and the parser statics to restore after the test.
     */
    HttpServer server;
    String userAgent;
    int timeout;

    @Before
    public void keepParserSettings() throws Exception {
        userAgent = PlaylistParser.USER_AGENT;
        timeout = PlaylistParser.timeoutMs;
        // Port 8089 matches the host of the export links checked in
        // exportWritesEachFormatUnderKgtvPlayer.
        server = AppServer.start(8089);
    }

    @After
    public void restore() throws Exception {
        // AppHost.settle runs before the server is stopped.
        AppHost.settle();
        server.stop(0);
        PlaylistParser.USER_AGENT = userAgent;
        PlaylistParser.timeoutMs = timeout;
    }

    /**
     * An explicit Id lets tests refer to rows by id, as with currentListId == 13.
     */
    static void save(int id, String data, String options, int position) {
        App.database.execSQL("INSERT INTO playlist (Id, Data, Options, Position) VALUES (?, ?, ?, ?)",
                new Object[]{id, data, options, position});
    }

    /** The saved rows as Position|Data|Options, in list order. */
    static List<String> rows() {
        List<String> rows = new ArrayList<>();
        // A null Options prints as "null" through string concatenation, while an empty one leaves
        // the row ending in "|". This keeps rows made by save(…, null, …) apart from rows saved by
        // AddPlaylist.
        try (Cursor cur = App.database.rawQuery("SELECT Position, Data, Options FROM playlist ORDER BY Position", null)) {
            while (cur.moveToNext()) rows.add(cur.getInt(0) + "|" + cur.getString(1) + "|" + cur.getString(2));
        }
        return rows;
    }

    /** The "List N" labels the main screen shows, and the Data of the playlist each stands for. */
    static List<String> lists(MainActivity main) {
        List<String> lists = new ArrayList<>();
        // Labels pair with playlists by index; getUrl gives back the row's Data.
        for (int i = 0; i < main.playlistContainer.getChildCount(); i++)
            lists.add(((TextView) main.playlistContainer.getChildAt(i).findViewById(R.id.text_group)).getText()
                    + "=" + main.playlists.get(i).getUrl());
        return lists;
    }

    static MainActivity startMain() throws Exception {
        MainActivity main = AppHost.startMain(null).get();
        // Either no list exists, or the one opened at start has loaded and its drop overlay is
        // gone.
        AppHost.waitFor(() -> main.playlists.isEmpty() || main.findViewById(R.id.relative_drop).getVisibility() == View.GONE);
        return main;
    }

    /** The add button of the main screen turns and opens AddPlaylist for request 2. */
    static ShadowActivity.IntentForResult openAdd(MainActivity main) {
        main.addListButton.performClick();
        AppHost.idle();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2, started.requestCode);
        return started;
    }

    /** A long press on "List N" opens AddPlaylist in edit mode for request 201. */
    static ShadowActivity.IntentForResult openEdit(MainActivity main, int index) {
        main.playlistContainer.getChildAt(index).performLongClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(201, started.requestCode);
        return started;
    }

    static void finish(MainActivity main, ShadowActivity.IntentForResult started, AddPlaylist add) {
        ShadowActivity shadow = shadowOf(add);
        // AddPlaylist's result is delivered to MainActivity under the request it was started with.
        AppHost.answer(main, started.intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    /** The position opens PositionChooser (request 8974) with that many slots; the cell at index is picked. */
    static void choosePosition(AddPlaylist add, int slots, int index) throws Exception {
        // The id argument is index + 1, and the chooser's result is answered to AddPlaylist under
        // 8974.
        add.positionView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(8974, started.requestCode);
        PositionChooser chooser = AppHost.start(PositionChooser.class, started.intent).get();
        assertEquals(slots, chooser.positionGrid.getCount());
        chooser.positionGrid.performItemClick(chooser.positionGrid.getChildAt(index), index, index + 1);
        chooser.findViewById(R.id.btn_done).performClick();
        AppHost.answer(add, started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    static void pause(long ms) {
        // Advances the paused main looper's clock, running delayed posts due within ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void key(View view, int keyCode) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    static int resourceOf(android.graphics.drawable.Drawable drawable) {
        // Robolectric records the resource id each drawable was created from.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void urlTabChecksTheLinkThenAddsDemoWithOptionsAndPosition() throws Exception {
        save(11, TWO, null, 1);
        save(12, ONE, null, 2);
        MainActivity main = startMain();
        ShadowActivity.IntentForResult started = openAdd(main);
        AddPlaylist add = AppHost.start(AddPlaylist.class, started.intent).get();
        // Tab 0 is the URL tab.
        add.tabHost.getTabWidget().getChildAt(0).performClick();

        add.urlEdit.setText("not a link");
        // The link is checked only after a delay: no error at 900 ms, but the error is set once
        // 1000 ms have passed.
        pause(900);
        assertNull(add.urlEdit.getError());
        pause(100);
        assertEquals(add.getString(R.string.link_wrong), add.urlEdit.getError());

        int closedPort;
        // Port 0 gets a free port, closed at once, so connecting to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        add.urlEdit.setText("http://127.0.0.1:" + closedPort + "/list.m3u");
        pause(1000);
        AppHost.waitFor(() -> add.urlEdit.getHelperText() != null);
        assertEquals("Connection refused", add.urlEdit.getError());
        assertEquals("0 channels", add.urlEdit.getHelperText());

        // With the 8089 server running, "demo" checks out with nine channels and no error.
        add.urlEdit.setText("demo");
        pause(1000);
        AppHost.waitFor(() -> add.urlEdit.getHelperText() != null);
        assertNull(add.urlEdit.getError());
        assertEquals("9 channels", add.urlEdit.getHelperText());

        add.findViewById(R.id.btn_options_par).performClick();
        add.userAgentEdit.setText("Agent/7");
        String[] agent = new String[1];
        // A throwaway server on a free port records the User-Agent header and replies 200 with no
        // body (length -1).
        HttpServer agentServer = HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        agentServer.createContext("/list.m3u", exchange -> {
            agent[0] = exchange.getRequestHeaders().getFirst("User-Agent");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        agentServer.start();
        add.urlEdit.setText("http://127.0.0.1:" + agentServer.getAddress().getPort() + "/list.m3u");
        pause(1000);
        AppHost.waitFor(() -> add.urlEdit.getHelperText() != null);
        agentServer.stop(0);
        assertEquals("Agent/7", agent[0]); // the check sends the typed user agent
        add.urlEdit.setText("demo");
        pause(1000);
        AppHost.waitFor(() -> add.urlEdit.getHelperText() != null);
        // One step right gives an 11-minute timeout (660000 = 11 × 60000 ms); one step left gives
        // 14 MB of buffer (14680064 = 14 × 1048576 bytes). Clicking the filter box leads to a=0 in
        // the saved options.
        key(add.timeoutBar, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(add.bufferBar, KeyEvent.KEYCODE_DPAD_LEFT);
        add.filterCheckBox.performClick();
        assertEquals("11min", ((TextView) add.findViewById(R.id.txt_timeout)).getText().toString());
        assertEquals("14MB", ((TextView) add.findViewById(R.id.txt_buffer_size)).getText().toString());

        // Three slots are the two saved lists plus the new one; slot 0 renames the entry "List 1"
        // and pushes the others to 2 and 3.
        choosePosition(add, 3, 0);
        assertEquals("List 1", add.nameEdit.getText().toString());

        add.addButton.performClick();
        finish(main, started, add);
        // Options are saved one key=value per line; a link is saved wrapped in braces.
        String options = "u=Agent/7\nt=660000\nb=14680064\na=0";
        assertEquals("[1|{demo}|" + options + ", 2|" + TWO + "|null, 3|" + ONE + "|null]", rows().toString());
        assertEquals("[List 1={demo}, List 2=" + TWO + ", List 3=" + ONE + "]", lists(main).toString());

        // Opening the new list applies its options to the player and to PlaylistParser's statics.
        AppHost.waitFor(() -> main.channelList.size() == 9);
        assertEquals("Agent/7", main.player.getUserAgent());
        assertEquals(660000, main.player.getTimeout());
        assertEquals(14680064, main.player.getBufferSize());
        assertEquals("Agent/7", PlaylistParser.USER_AGENT);
        assertEquals(660000, PlaylistParser.timeoutMs);
    }

    @Test
    public void textTabCountFollowsThePastedTextAndTheFirstListIsAdded() throws Exception {
        MainActivity main = startMain();
        ShadowActivity.IntentForResult started = openAdd(main);
        AddPlaylist add = AppHost.start(AddPlaylist.class, started.intent).get();
        add.tabHost.getTabWidget().getChildAt(1).performClick();
        add.textEdit.setText(TWO);
        // The helper count follows the pasted text as it changes.
        assertEquals("2 channels", add.textEdit.getHelperText());
        add.textEdit.setText(ONE);
        assertEquals("1 channels", add.textEdit.getHelperText());

        add.addButton.performClick();
        finish(main, started, add);
        // Text is saved as is, with empty Options.
        assertEquals("[1|" + ONE + "|]", rows().toString());
        assertEquals("[List 1=" + ONE + "]", lists(main).toString());
        AppHost.waitFor(() -> main.channelList.size() == 1);
        assertEquals(View.VISIBLE, main.playlistRecycler.getVisibility());
    }

    @Test
    public void fileTabPicksAPlaylistFileFromStorage() throws Exception {
        // Only the .m3u8 file is listed by the chooser; the .jpg beside it is left out.
        File dir = new File(Environment.getExternalStorageDirectory(), "Download/lists");
        dir.mkdirs();
        File list = new File(dir, "mine.m3u8");
        Files.write(list.toPath(), TWO.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "photo.jpg").toPath(), new byte[]{1});
        save(11, ONE, null, 1);
        MainActivity main = startMain();
        ShadowActivity.IntentForResult started = openAdd(main);
        AddPlaylist add = AppHost.start(AddPlaylist.class, started.intent).get();
        add.tabHost.getTabWidget().getChildAt(2).performClick();

        add.selectFileButton.performClick();
        // Permission is asked under 200; after granting it, the result is delivered by hand with
        // 0, PERMISSION_GRANTED, which opens the chooser under 7878.
        assertEquals(200, shadowOf(add).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        add.onRequestPermissionsResult(200, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        ShadowActivity.IntentForResult chooserStart = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(7878, chooserStart.requestCode);
        FileChooserActivity chooser = AppHost.start(FileChooserActivity.class, chooserStart.intent).get();
        AppHost.waitFor(() -> chooser.files.size() == 1 && chooser.gridFiles.getChildCount() == 1);
        assertEquals("[" + list + "]", chooser.files.toString());
        chooser.gridFiles.performItemClick(chooser.gridFiles.getChildAt(0), 0, 0);
        chooser.findViewById(R.id.btn_done).performClick();
        AppHost.answer(add, chooserStart.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // The picked file shows its name without the extension, its channel count and the m3u8
        // icon.
        assertEquals("mine", add.fileNameView.getText().toString());
        assertEquals("2", add.fileCountView.getText().toString());
        assertEquals(R.mipmap.ic_m3u8, resourceOf(add.fileTypeIcon.getDrawable()));

        add.addButton.performClick();
        finish(main, started, add);
        // A file is saved as its path in square brackets.
        assertEquals("[1|" + ONE + "|null, 2|[" + list + "]|]", rows().toString());
        assertEquals("[List 1=" + ONE + ", List 2=[" + list + "]]", lists(main).toString());
        AppHost.waitFor(() -> main.channelList.size() == 2);
    }

    @Test
    public void codeTabResolvesTheCodeThroughTheRedirectLookup() throws Exception {
        save(11, ONE, null, 1);
        MainActivity main = startMain();
        ShadowActivity.IntentForResult started = openAdd(main);
        AddPlaylist add = AppHost.start(AddPlaylist.class, started.intent).get();
        // Tab 3 is the code tab.
        add.tabHost.getTabWidget().getChildAt(3).performClick();
        View lock = add.findViewById(R.id.img_lock);
        TextView count = add.findViewById(R.id.txt_count_code);

        // Typed code is upper-cased and dashed. "ZZZZZZ" is not found, so the lock shows the error
        // icon and no count.
        add.codeEdit.setText("zzzzzz");
        AppHost.waitFor(() -> add.codeChecked);
        assertEquals("ZZ-ZZ-ZZ", add.codeEdit.getText().toString());
        assertEquals(R.mipmap.ic_lock_error, resourceOf(lock.getBackground()));
        assertEquals("", count.getText().toString());

        // The plain lock icon shows while the lookup runs, and the unlock icon once it finds three
        // channels.
        add.codeEdit.setText("abc123");
        assertEquals(R.mipmap.ic_lock, resourceOf(lock.getBackground()));
        AppHost.waitFor(() -> add.codeChecked);
        assertEquals("AB-C1-23", add.codeEdit.getText().toString());
        assertEquals(R.mipmap.ic_unlock, resourceOf(lock.getBackground()));
        assertEquals("3 channels", count.getText().toString());

        add.addButton.performClick();
        finish(main, started, add);
        // A code is saved upper-cased, without dashes, between ampersands.
        assertEquals("[1|" + ONE + "|null, 2|&ABC123&|]", rows().toString());
        AppHost.waitFor(() -> main.channelList.size() == 3);
        assertEquals("[NEWS, SPORT]", main.groupNames.toString());
    }

    @Test
    public void editSavesAfterYesRestoresAfterNoAndDeleteRemovesTheRow() throws Exception {
        // t=180000 is three minutes in ms; b=8388608 is 8 × 1048576 bytes.
        String options = "u=UA/2\nt=180000\nb=8388608\na=0";
        save(11, ONE, null, 1);
        save(12, "{http://127.0.0.1:9/a.m3u}", options, 2);
        save(13, TWO, null, 3);
        MainActivity main = startMain();
        // Index 1 is the row holding the link (id 12).
        ShadowActivity.IntentForResult started = openEdit(main, 1);
        AddPlaylist add = AppHost.start(AddPlaylist.class, started.intent).get();
        // When editing, only the tab of the entry's own kind is shown, and save stays hidden until
        // something changes.
        assertEquals(0, add.currentTab);
        for (int i = 0; i < 4; i++)
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, add.tabHost.getTabWidget().getChildAt(i).getVisibility());
        assertEquals("http://127.0.0.1:9/a.m3u", add.urlEdit.getText().toString());
        assertEquals("List 2", add.nameEdit.getText().toString());
        assertEquals("UA/2", add.userAgentEdit.getText().toString());
        assertEquals(3, add.timeoutBar.getProgress());
        assertEquals(3, add.bufferBar.getProgress());
        assertFalse(add.filterCheckBox.isChecked());
        assertEquals(View.GONE, add.addButton.getVisibility());

        add.urlEdit.setText("http://127.0.0.1:9/b.m3u");
        assertEquals(View.VISIBLE, add.addButton.getVisibility());
        choosePosition(add, 3, 0);
        assertEquals("List 1", add.nameEdit.getText().toString());
        add.addButton.performClick();
        assertEquals(View.VISIBLE, add.yesNoLayout.getVisibility());
        // "No" puts back the opened entry's link and name and hides save again.
        add.noButton.performClick();
        assertEquals("http://127.0.0.1:9/a.m3u", add.urlEdit.getText().toString());
        assertEquals("List 2", add.nameEdit.getText().toString());
        assertEquals(View.GONE, add.addButton.getVisibility());

        add.urlEdit.setText("http://127.0.0.1:9/b.m3u");
        // Slot 2 moves the edited row to position 3 and shifts TWO up to 2; its Options stay as
        // they were.
        choosePosition(add, 3, 2);
        add.addButton.performClick();
        add.yesButton.performClick();
        finish(main, started, add);
        assertEquals("[1|" + ONE + "|null, 2|" + TWO + "|null, 3|{http://127.0.0.1:9/b.m3u}|" + options + "]", rows().toString());
        assertEquals("[List 1=" + ONE + ", List 2=" + TWO + ", List 3={http://127.0.0.1:9/b.m3u}]", lists(main).toString());

        // Index 0 is ONE (id 11); deleting it renumbers the rest from 1.
        started = openEdit(main, 0);
        AddPlaylist delete = AppHost.start(AddPlaylist.class, started.intent).get();
        delete.deleteButton.performClick();
        assertEquals(View.VISIBLE, delete.yesNoLayout.getVisibility());
        delete.yesButton.performClick();
        finish(main, started, delete);
        assertEquals("[1|" + TWO + "|null, 2|{http://127.0.0.1:9/b.m3u}|" + options + "]", rows().toString());
        assertEquals("[List 1=" + TWO + ", List 2={http://127.0.0.1:9/b.m3u}]", lists(main).toString());
        // the deleted list was the one shown: the list now in its place opens
        AppHost.waitFor(() -> main.currentListId == 13 && main.channelList.size() == 2);
        // getView builds the first cell directly rather than waiting for the grid's layout.
        // current_list_position is 1 because row 13 now sits first.
        main.gridView.performItemClick(main.channelAdapter.getView(0, null, main.gridView), 0, 0);
        assertEquals(1, shadowOf(main).getNextStartedActivityForResult().intent.getIntExtra("current_list_position", -1));
    }

    @Test
    public void exportWritesEachFormatUnderKgtvPlayer() throws Exception {
        save(11, "{demo}", null, 1);
        save(12, "&ABC123&", null, 2);
        save(13, TWO, null, 3);
        MainActivity main = startMain();
        // The export extra makes AddPlaylist offer the export action.
        Intent intent = openEdit(main, 0).intent.putExtra("export", true);
        AddPlaylist add = AppHost.start(AddPlaylist.class, intent).get();
        add.findViewById(R.id.rvexport).performClick();
        // the dialog's column of items, each a card holding its format's name, spinner and done mark
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.txt_file).getParent().getParent().getParent().getParent();
        ((ViewGroup) items.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(300, shadowOf(add).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        add.onRequestPermissionsResult(300, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        for (int i = 1; i < 4; i++) ((ViewGroup) items.getChildAt(i)).getChildAt(0).performClick();
        AppHost.waitFor(() -> add.runningTasks.isEmpty());

        // A code list is exported as a redirect link whose id is computeHash of the code, as
        // checked in computeHashIgnoresCaseAndMatchesTheLookupIds.
        String code = "http://127.0.0.1:8089/redirect.php?id=21c348d2eaf23e7f8fe9fc6bac91c5ba";
        // Link and code rows become one entry each, named after their label; pasted text expands
        // into its channels.
        String[][] entries = {{"List 1", "http://127.0.0.1:8089/lst/demo.m3u8"}, {"List 2", code},
                {"UK: One HD", "http://127.0.0.1:9/1.m3u8"}, {"FR: Two", "http://127.0.0.1:9/2.m3u8"}};
        StringBuilder m3u = new StringBuilder("#EXTM3U\n"), cfg = new StringBuilder(), lst = new StringBuilder();
        for (String[] e : entries) {
            // m3u and m3u8 get the same #EXTINF text without group titles; cfg gets name=url
            // lines; lst gets bare urls.
            m3u.append("#EXTINF:-1,").append(e[0]).append('\n').append(e[1]).append('\n');
            cfg.append(e[0]).append('=').append(e[1]).append('\n');
            lst.append(e[1]).append('\n');
        }
        String[] expected = {m3u.toString(), m3u.toString(), cfg.toString(), lst.toString()};
        String[] types = {"m3u", "m3u8", "cfg", "lst"};
        for (int i = 0; i < 4; i++) {
            File file = new File(Environment.getExternalStorageDirectory(), "KgtvPlayer/KgtvPlayer_List_" + types[i] + "." + types[i]);
            assertEquals(expected[i], new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            assertEquals(View.VISIBLE, items.getChildAt(i).findViewById(R.id.img_ok).getVisibility());
        }
    }

    @Test
    public void codeIsUpperCasedAndDashedByTwosAndLookedUpAtSixCharacters() throws Exception {
        // Started without MainActivity, with no saved lists.
        AddPlaylist add = AppHost.start(AddPlaylist.class, new Intent().putExtra("number_of_lists", 0)).get();
        // Each pair is typed text and the text shown after formatting: upper-cased, with a dash
        // after every two characters.
        String[][] typed = {{"a", "A"}, {"ab", "AB"}, {"abc", "AB-C"}, {"ab-cd", "AB-CD"}, {"AB-CDe", "AB-CD-E"}};
        for (String[] t : typed) {
            add.codeEdit.setText(t[0]);
            assertEquals(t[1], add.codeEdit.getText().toString());
        }
        // No lookup starts until the sixth character is typed.
        assertNull(add.codeTask);
        add.codeEdit.setText("AB-CD-Ef");
        assertEquals("AB-CD-EF", add.codeEdit.getText().toString());
        assertNotNull(add.codeTask);
    }

    @Test
    public void computeHashIgnoresCaseAndMatchesTheLookupIds() {
        // The hash of a code does not depend on its case.
        assertEquals("21c348d2eaf23e7f8fe9fc6bac91c5ba", AppUtils.computeHash("ABC123"));
        assertEquals("21c348d2eaf23e7f8fe9fc6bac91c5ba", AppUtils.computeHash("abc123"));
        assertEquals("f07543128cb951c90d0a263ab06c402c", AppUtils.computeHash("Kgtv42"));
    }

    @Test
    public void saveShowsOnlyWhileAComparedFieldDiffersFromTheOpenedEntry() throws Exception {
        save(11, ONE, null, 1);
        // Empty Options make the editor show its defaults, which the second run of each pair below
        // puts back.
        save(12, "&ABC123&", "", 2);
        MainActivity main = startMain();
        AddPlaylist add = AppHost.start(AddPlaylist.class, openEdit(main, 1).intent).get();
        // A code row opens on tab 3.
        assertEquals(3, add.currentTab);
        assertEquals(View.GONE, add.addButton.getVisibility());
        // Each pair first changes one field, which shows save, then restores the opened value,
        // which hides it again. Timeout 10, buffer 10, a checked filter and position 2 are what
        // this entry opened with.
        Runnable[][] changes = {
                {() -> add.codeEdit.setText("KGTV42"), () -> add.codeEdit.setText("ABC123")},
                {() -> add.userAgentEdit.setText("x"), () -> add.userAgentEdit.setText("")},
                {() -> add.timeoutBar.setProgress(0), () -> add.timeoutBar.setProgress(10)},
                {() -> add.bufferBar.setProgress(45), () -> add.bufferBar.setProgress(10)},
                {() -> add.filterCheckBox.setChecked(false), () -> add.filterCheckBox.setChecked(true)},
                {() -> add.onActivityResult(8974, 1, new Intent().putExtra("pos_selected", 1)),
                        () -> add.onActivityResult(8974, 1, new Intent().putExtra("pos_selected", 2))}};
        for (Runnable[] change : changes) {
            change[0].run();
            assertEquals(View.VISIBLE, add.addButton.getVisibility());
            change[1].run();
            assertEquals(View.GONE, add.addButton.getVisibility());
        }
    }
}
