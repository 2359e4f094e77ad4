/*
 * Main screen of a playlist-based TV player: it loads an M3U-style playlist from the local
 * "playlist" table, a shared link or text, a local file or the server. It parses that playlist
 * into channels and groups and shows them in a channel grid beside a carousel of groups. Each
 * stored playlist keeps a log of user channel edits as D{...}, E{...} and A{...} lines.
 * LoadPlaylistTask replays that log on every fresh parse, and applyChanges applies new lines live
 * to the shown lists. channelList, channelAdapter.filtered and the adapter caches cachedInfo and
 * cachedColors are shared state whose integer keys are indexes into channelList, so every insert,
 * delete or move must shift all of them together. Orientation changes swap the carousel layout
 * manager and move the player view between a portrait and a landscape container.
 */
package tk.talberix;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Patterns;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.azoft.carousellayoutmanager.CenterScrollListener;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.victor.loading.rotate.RotateLoading;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

import tcking.github.com.giraffeplayer.ServicePlayer;

import app.channelnames.ChannelNames;
import app.channelnames.PlaylistParser;
import lib.common.text.util.ListUtils;

import tk.talberix.AppUtils.ChangeEntry;
import tk.talberix.AppUtils.Playlist;
import tk.talberix.AppUtils.PlaylistOrderComparator;
import tk.talberix.ui.bfiptv.App;
import tk.talberix.ui.bfiptv.CustomSpinner;
import tk.talberix.ui.bfiptv.PerseiLayout;
import tk.talberix.ui.bfiptv.cMaterialEditText;
import tk.talberix.fc.bfiptv.adapter.ChannelAdapter;

public class MainActivity extends AppCompatActivity {

    int channelNumber;
    GridView gridView;
    private RelativeLayout dropPanel;
    /**
     * player
     */
    tcking.github.com.giraffeplayer.GiraffePlayer player;
    ChannelAdapter channelAdapter;
    private RotateLoading loadingView;
    ImageView warningIcon;
    /**
     * Position of the current channel, or -1 when there is none; onStop saves it as the last
     * channel position.
     */
    int currentPosition = -1;
    private LinearLayout.LayoutParams listParams;
    TextView activePlaylistLabel;
    TextView statusLabel;
    /**
     * Id of the playlist whose edit or delete screen was opened; the request code 201 result looks
     * it up again with indexOfPlaylist.
     */
    int pendingPlaylistId;
    private GradientDrawable gradientBackground;
    CustomSpinner alphabetSpinner;
    CustomSpinner languageSpinner;
    cMaterialEditText searchEdit;
    private View searchPanel;
    View searchButtonArea;
    private DonutProgress searchProgress;
    private View searchToggle;
    /**
     * header view of the search bar
     */
    View searchHeader;
    LinearLayout playlistContainer;
    CRecyclerView playlistRecycler;
    /**
     * Edge in pixels of the carousel thumbnails, 55% of playlist_width; onCreate sets it and
     * onBindViewHolder resizes every thumbnail to it.
     */
    private int thumbnailSize;
    Button addListButton;
    MaterialSpinner playlistSpinner;
    /**
     * Reflection handle to the grid's computeVerticalScrollOffset, made accessible in onCreate; it
     * stays null if the lookup fails.
     */
    Method scrollOffsetMethod;
    PerseiLayout perseiLayout;
    UserPrefs prefs;
    RecyclerView.OnScrollListener scrollListener;
    /**
     * Id of the last opened playlist, read from prefs in loadPlaylists so that playlist's row can
     * be clicked again.
     */
    int savedListId;
    /**
     * Field where remote-control digits are appended one by one in onKeyDown to build a channel
     * number.
     */
    EditText numberInput;
    /**
     * platlist_vertical.
     */
    final CarouselLayoutManager verticalCarousel = new CarouselLayoutManager(CarouselLayoutManager.VERTICAL, true);
    /**
     * platlist_horizontal.
     */
    final CarouselLayoutManager horizontalCarousel = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, true);
    /**
     * Stored playlists, kept sorted by their 1-based sort order; index i here matches child i of
     * playlistContainer and entry i of playlistNames.
     */
    final ArrayList<Playlist> playlists = new ArrayList<>();
    /**
     * Every channel of the loaded playlist after the saved change log is replayed; the keys of
     * cachedInfo and cachedColors are indexes into this list.
     */
    final ArrayList<PlaylistParser.ChannelEntry> channelList = new ArrayList<>();
    private final Random random = new Random();
    final Handler handler = new Handler();
    private final LinearLayout.LayoutParams fillParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);
    final LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    boolean ignoreClicks = false;
    /**
     * digitInputBlocked to avoid double inputs
     */
    boolean digitInputBlocked = false;
    int lastChannelPosition = -1;
    int scrollOffset = 0;
    final Runnable cardResetRunnable = new CardResetRunnable(this);
    final Runnable hideCardRunnable = new HideCardRunnable(this);
    /**
     * Set by the first back press and cleared by exitResetRunnable five seconds later; a press
     * while it is set leaves the activity.
     */
    boolean backPressedOnce = false;
    private final Runnable exitResetRunnable = new BackPressResetRunnable(this);
    private final int searchDelayMs = 2000;
    final Runnable digitCommitRunnable = new CardColorRunnable(this);
    // false while the playlist comes from the demo source
    boolean isNormalSource = true;
    /**
     * Lowered only around the programmatic clear of searchEdit in LoadPlaylistTask.onPreExecute.
     */
    boolean textWatcherEnabled = true;
    final PlaylistAdapter groupAdapter = new PlaylistAdapter();
    private final Runnable restoreListsRunnable = new LayoutRefreshRunnable(this);
    /* playlist name list*/
    private final ArrayList<String> playlistNames = new ArrayList<>();
    private final ListExpandTouchListener touchListener = new ListExpandTouchListener();
    /**
     * Id of the playlist shown now, -1 before any is chosen; indexOfPlaylist needs it to be a
     * stored id.
     */
    int currentListId = -1;
    /**
     * addPlaylist does nothing unless this is -1, and it sets it to 1, so repeated taps post one
     * RotateRunnable at most.
     */
    int addRequestState = -1;
    /**
     * While true, onStop skips saving the last group and channel.
     */
    boolean firstStart = true;
    /**
     * Group titles of the loaded playlist; channel entries refer to them by index, and the
     * carousel shows one item per title plus an all-channels item.
     */
    final ArrayList<String> groupNames = new ArrayList<>();
    /**
     * Selected group index; -1 (set after each load) or groupNames.size() both mean all channels.
     */
    int mainList = -1;
    /**
     * Load in progress, if any; a new load cancels it in onPreExecute, and onPostExecute clears
     * it.
     */
    LoadPlaylistTask runningTask;

    /**
     * Builds one row of the playlist bar: the list name in a TextView with id text_group, which
     * renumberPlaylists looks up to relabel, followed by a 2x15 dp orange divider. Clicking the
     * row, long-pressing it and touching it are wired to their own listeners.
     */
    private View createPlaylistView(String name) {
        LinearLayout row = new LinearLayout(this);
        TextView nameView = new TextView(this);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        nameView.setText(name);
        nameView.setId(R.id.text_group);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.textsizePlaylistName));
        // Margins are 5 px, not dp; start and end margins are set as well on API 17+ so RTL
        // layouts get the same spacing.
        nameParams.setMargins(5, 0, 5, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            nameParams.setMarginStart(5);
            nameParams.setMarginEnd(5);
        }
        nameView.setLayoutParams(nameParams);
        nameView.setTextColor(Color.parseColor("#ecf0f1"));
        View divView = new View(this);
        divView.setBackgroundColor(Color.parseColor("#DDE67E22"));
        divView.setLayoutParams(new LinearLayout.LayoutParams((int) dpToPx(2), (int) dpToPx(15)));
        row.addView(nameView);
        row.addView(divView);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        row.setOnClickListener(new PlaylistRowClickListener(this));
        row.setOnTouchListener(touchListener);
        row.setOnLongClickListener(new EditLongClickListener(this));
        row.setOnTouchListener(touchListener);
        return row;
    }

    /**
     * While the player is full screen and not in portrait, every key event is consumed and focus
     * is moved to the player view, so onKeyDown below gets no keys in that state.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //allow the video player to handle the keyevent:
        if (player.isFullScreen() && !player.portrait) {
            player.playerView.requestFocus();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * applyChanges, to keep channel edited
     */
    private String applyChanges(String input, Playlist list) {
        // Only the first Letter{fields} tag in the input is used; the lazy group stops at the
        // first closing brace.
        Pattern tagP = Pattern.compile("([A-Z])\\{([\\W\\w]*?)\\}");
        Matcher m = tagP.matcher(input);
        ChangeEntry entry = new ChangeEntry();
        if (m.find()) {
            String[] ch = m.group(2).split(",", -1);
            //Delete D, Edit E, Add A
            switch (m.group(1)) {
                case "D":
                    entry.setType(0);
                    entry.setName(ch[0]);
                    entry.setLink(ch[1]);
                    break;
                case "E":
                    entry.setType(1);
                    entry.setName(ch[0]);
                    entry.setLink(ch[1]);
                    entry.setNewLink(ch[3]);
                    entry.setNewName(ch[2]);
                    entry.setPosition(ch[4]);
                    break;
                case "A":
                    entry.setType(2);
                    entry.setName(ch[0]);
                    entry.setLink(ch[1]);
                    entry.setGroup(ch[2]);
                    break;
            }
        }

        // Index in channelList of the channel an edit touched; -1 if there was no edit. The merge
        // below uses it as the position of a moved channel.
        int editedAt = -1;
        // Add: the new channel goes to the front of both lists, so every cached info moves up one
        // key; an info at key 0 ends up at key 1, and the new channel's parsed info takes key 0.
        if (entry.getType() == 2) {
            PlaylistParser.ChannelEntry item = new PlaylistParser.ChannelEntry(entry.getName(), entry.getLink(), groupNames.indexOf(entry.getGroup()));
            channelList.add(0, item);
            channelAdapter.filtered.add(0, item);
            int i;
            //Update names and links
            SparseArray<PlaylistParser.ChannelInfo> oldInfo = channelAdapter.cachedInfo.clone();
            channelAdapter.cachedInfo.clear();
            for (i = 0; i < oldInfo.size(); i++) {
                PlaylistParser.ChannelInfo val = oldInfo.valueAt(i);
                channelAdapter.cachedInfo.put(oldInfo.keyAt(i) + 1, val);
            }
            channelAdapter.cachedInfo.put(0, PlaylistParser.parseChannelInfo(entry.getName()));
            //Update color
            shiftCachedColors(-1, 0);
            channelAdapter.cachedColors.put(0, -1);
            channelAdapter.notifyDataSetChanged();

        } else {
            // Delete or edit: only the first channel whose name and link both match is changed;
            // keepLoop stops the scan after it.
            boolean keepLoop = true;
            for (int i = 0; i < channelList.size() && keepLoop; i++) {
                PlaylistParser.ChannelEntry item = channelList.get(i);
                if (item.getName().equals(entry.getName()) && item.getUrl().equals(entry.getLink())) {
                    keepLoop = false;
                    // The position in the adapter's filtered list can differ from i, because
                    // filtered may hold a subset of channelList in another order.
                    int index = channelAdapter.filtered.indexOf(channelList.get(i));
                    if (entry.getType() == 0) {
                        //Delete
                        channelAdapter.filtered.remove(index);
                        channelList.remove(i);
                        // After a delete the info cache is emptied rather than shifted; the search
                        // index task fills missing entries again.
                        channelAdapter.cachedInfo.clear();
                        //Update color
                        shiftCachedColors(i, -1);
                        channelAdapter.notifyDataSetChanged();
                    } else if (entry.getType() == 1) {
                        //Edit
                        editedAt = i;
                        // An empty or missing new name or link keeps the channel's current value.
                        String name = entry.getNewName() == null || entry.getNewName().isEmpty() ? item.getName() : entry.getNewName();
                        String link = entry.getNewLink() == null || entry.getNewLink().isEmpty() ? item.getUrl() : entry.getNewLink();
                        // The non-short-circuit | evaluates both comparisons; a new entry replaces
                        // the old one only when the name or the link really changed.
                        if (!name.equals(item.getName()) | !link.equals(item.getUrl())) {
                            PlaylistParser.ChannelEntry val = new PlaylistParser.ChannelEntry(name, link, item.getGroupIndex());
                            channelList.set(i, val);
                            channelAdapter.filtered.set(index, val);
                            int pos = channelAdapter.cachedInfo.indexOfKey(i);
                            channelAdapter.cachedInfo.setValueAt(pos, PlaylistParser.parseChannelInfo(name));
                            // A changed link drops the cached status color, which belonged to the
                            // old stream.
                            if (!link.equals(item.getUrl()))
                                channelAdapter.cachedColors.delete(i);
                        }

                        // Move: the position field is an index into channelList, parsed as an
                        // integer; with "3" the channel is removed and reinserted at index 3. In
                        // filtered it is appended, and sortAndNotify runs afterwards.
                        if (!entry.getPosition().equals("")) {
                            //Move
                            PlaylistParser.ChannelEntry val = channelList.remove(i);
                            channelAdapter.filtered.remove(index);
                            int position = Integer.parseInt(entry.getPosition());
                            channelList.add(position, val);
                            channelAdapter.filtered.add(val);

                            //Update channel names and links
                            PlaylistParser.ChannelInfo movedInfo = channelAdapter.cachedInfo.get(i);
                            channelAdapter.cachedInfo.clear();
                            channelAdapter.cachedInfo.put(position, movedInfo);

                            //Update color
                            int color = channelAdapter.cachedColors.get(i, -1);
                            shiftCachedColors(i, position);
                            channelAdapter.cachedColors.put(position, color);
                        }
                        channelAdapter.sortAndNotify();
                    }
                }
            }
        }

        // If an earlier edit renamed a channel to the name this change refers to, the change is
        // rewritten to point at the original name and link. Replaying the log on a freshly parsed
        // playlist, which still carries the original names, then still finds the channel.
        ArrayList<ChangeEntry> entryArrayList = list.getChangeEntries();
        if (entry.getType() != 2) {
            boolean shouldSet = true;
            int i = 0;
            for (i = 0; i < entryArrayList.size() && shouldSet; i++) {
                ChangeEntry cEntry = entryArrayList.get(i);
                // Only earlier edits (type 1) are matched, and only on the name they gave the
                // channel.
                if ((cEntry.getType() == 1) && cEntry.getNewName().equals(entry.getName())) {
                    entry.setName(cEntry.getName());
                    entry.setLink(cEntry.getLink());
                    if (entry.getType() == 1) {
                        // What the newer edit leaves empty keeps the earlier edit's value
                        if (entry.getNewName().isEmpty()) entry.setNewName(cEntry.getNewName());
                        if (entry.getNewLink().isEmpty()) entry.setNewLink(cEntry.getNewLink());
                        // The merged line is replayed last: a moved channel keeps the place it stands in now
                        if (entry.getPosition().isEmpty() && !cEntry.getPosition().isEmpty()) entry.setPosition(String.valueOf(editedAt));
                    }
                    list.removeChange(cEntry);
                    list.addChange(entry);
                    shouldSet = false;
                }
            }
            // An earlier edit of the same channel was merged: rebuild the saved changes without its line
            if (!shouldSet) {
                StringBuilder sb = new StringBuilder();
                // Lines are split only at a newline followed by a new tag, so a tag whose fields
                // contain a newline stays whole.
                String[] result = list.getChanges().split("\n(?=[A-Z]\\{)");
                for (int j = 0; j < result.length; j++) {
                    if (j != i - 1) {
                        sb.append(result[j]).append("\n");
                    }
                }
                // The merged change is written last, in the same Letter{fields} format the parsers
                // read.
                if (entry.getType() == 0) {
                    // Delete
                    sb.append("D{").append(entry.getName()).append(",").append(entry.getLink()).append("}");
                } else {
                    // Edit
                    sb.append("E{").append(entry.getName()).append(",").append(entry.getLink()).append(",").append(entry.getNewName()).append(",").
                            append(entry.getNewLink()).append(",").append(entry.getPosition()).append("}");
                }
                return sb.toString();
            }
        }
        // With no merge, the new line is appended to the saved log; a null log means this is the
        // playlist's first change, so the input alone is returned.
        list.addChange(entry);
        if (list.getChanges() == null)
            return input;
        else
            return list.getChanges() + "\n" + input;
    }

    /**
     * Keeps each cached status icon with its channel when the channel at removed leaves the list
     * (-1: none) and one is inserted at inserted (-1: none).
     */
    private void shiftCachedColors(int removed, int inserted) {
        SparseIntArray oldColors = channelAdapter.cachedColors.clone();
        channelAdapter.cachedColors.clear();
        for (int j = 0; j < oldColors.size(); j++) {
            int key = oldColors.keyAt(j);
            // Keys above the removed one move down, then keys at or above the insert point move
            // up. Example: removed 2 and inserted -1 turns {1,2,5} into {1,4}; removed 2 and
            // inserted 5 turns {1,2,6} into {1,6}, with 6 going to 5 and then back to 6.
            int moved = removed != -1 && key > removed ? key - 1 : key;
            if (key != removed)
                channelAdapter.cachedColors.put(inserted != -1 && moved >= inserted ? moved + 1 : moved, oldColors.valueAt(j));
        }
    }

    /**
     * Grid position 0 is not a channel, so position - 1 indexes filtered. That channel is
     * remembered as a channelList index, and FocusSelectionRunnable refocuses it after the new
     * layout.
     */
    private void applyOrientation(int orientation) {
        LinearLayout llroot = (LinearLayout) findViewById(R.id.linear_main);
        int position = gridView.getFirstVisiblePosition();
        if (position < 1) position = 0;
        else
            position = channelList.indexOf(channelAdapter.filtered.get(position - 1));
        // Checks the orientation of the screen
        int[] viewSizes = (int[]) player.playerView.getTag();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            findViewById(R.id.card).getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

            // The centered carousel item is read from the outgoing layout manager before the swap,
            // and the scroll to it is posted so it runs after the new manager has laid out.
            int sPosition = horizontalCarousel.getCenterItemPosition();
            llroot.setOrientation(LinearLayout.HORIZONTAL);

            playlistRecycler.setLayoutManager(verticalCarousel);
            ViewGroup.LayoutParams params = playlistRecycler.getLayoutParams();
            params.width = (int) getResources().getDimension(R.dimen.playlist_width);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (sPosition != -1)
                playlistRecycler.post(new ScrollVerticalCarouselRunnable(this, sPosition));

            // The player view moves only when it sits in the portrait container and is not full
            // screen; it becomes the first child of the landscape container.
            if (player.portraitContainer == player.playerView.getParent() && !player.isFullScreen()) {
                player.portraitContainer.removeView(player.playerView);
                player.landscapeContainer.addView(player.playerView, 0);
                if (player.playerView.getVisibility() == View.VISIBLE)
                    player.landscapeContainer.setVisibility(View.VISIBLE);
            }

            playlistSpinner.setVisibility(View.VISIBLE);
            findViewById(R.id.relativeLists).setVisibility(View.GONE);
            if (viewSizes != null && !player.isFullScreen())
                player.playerView.getLayoutParams().height = viewSizes[1];
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            findViewById(R.id.card).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

            int sPosition = verticalCarousel.getCenterItemPosition();
            llroot.setOrientation(LinearLayout.VERTICAL);

            playlistRecycler.setLayoutManager(horizontalCarousel);
            ViewGroup.LayoutParams params = playlistRecycler.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.playlist_width);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (sPosition != -1)
                playlistRecycler.post(new ScrollHorizontalCarouselRunnable(this, sPosition));

            if (player.landscapeContainer == player.playerView.getParent()) {
                player.landscapeContainer.removeView(player.playerView);
                // Back in portrait the player view is put at child index 1 of the portrait
                // container.
                player.portraitContainer.addView(player.playerView, 1);
                player.landscapeContainer.setVisibility(View.GONE);
            }

            // The playlist spinner exists only in landscape; in portrait the playlist bar shows
            // instead, and only while the player is hidden.
            playlistSpinner.setVisibility(View.GONE);
            playlistSpinner.collapse();
            if (player.playerView.getVisibility() != View.VISIBLE)
                findViewById(R.id.relativeLists).setVisibility(View.VISIBLE);
            if (viewSizes != null && !player.isFullScreen())
                player.playerView.getLayoutParams().height = viewSizes[0];
        }
        gridView.post(new FocusSelectionRunnable(this, position));

        // Posted so PlayerRestartRunnable runs after the player view has been re-laid out in its
        // new container.
        player.playerView.post(new PlayerRestartRunnable(this));

    }

    /**
     * Hides the navigation bar in sticky immersive mode; onWindowFocusChanged calls it on every
     * focus gain because the system can bring the bars back.
     */
    final void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    /**
     * Whether the background player service is running.
     */
    final boolean isPlayerServiceRunning() {
        // Compares the class name of each running service with ServicePlayer's; the first match
        // returns true.
        for (ActivityManager.RunningServiceInfo info : ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningServices(Integer.MAX_VALUE)) {
            if (ServicePlayer.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * function to call open addPlaylist.
     */
    final void openAddPlaylist() {
        Intent intent =
                new Intent(MainActivity.this, AddPlaylist.class);
        intent.putExtra("number_of_lists", playlists.size());
        startActivityForResult(intent, 2);
    }

    /**
     * function to call open add_channel.
     */
    final void openAddChannel() {
        Intent intent = new Intent(MainActivity.this, AddChannel.class);
        intent.putExtra("current_list_position", playlists.get(indexOfPlaylist(currentListId)).getSortOrder());
        String groupName = null;
        if (mainList != -1)
            groupName = groupNames.get(mainList);
        intent.putExtra("current_group_name", groupName);
        startActivityForResult(intent, 1);
    }

    /**
     * loadPlaylists
     */
    private void loadPlaylists() {
        playlistSpinner.setOnClickListener(new DropdownClickListener(this));
        playlistSpinner.setOnLongClickListener(new SpinnerLongClickListener(this));
        playlistSpinner.setOnItemSelectedListener(new SpinnerItemListener(this));
        playlistSpinner.getListView().setOnItemLongClickListener(new ItemLongClickListener(this));
        playlistSpinner.setOnFocusChangeListener(new SpinnerFocusListener(this));

        Cursor cur = App.database.rawQuery("SELECT * FROM playlist order by Position", null);
        while (cur.moveToNext()) {
            Playlist item = new Playlist();
            item.setId(cur.getInt(0));
            item.setUrl(cur.getString(1));
            item.setChanges(cur.getString(2));
            item.setOptions(cur.getString(3));
            item.setSortOrder(cur.getInt(4));
            playlists.add(item);
            String name = getString(R.string.listName, item.getSortOrder());
            View layout = createPlaylistView(name);
            playlistContainer.addView(layout);
            playlistNames.add(name);
        }
        playlistNames.add(getString(R.string.add));
        playlistSpinner.setItems(playlistNames);
        cur.close();

        // Touching the scroll area of the bar also triggers the expand listener.
        findViewById(R.id.scrollView).setOnTouchListener(touchListener);
        // Height the playlist bar is given when ListExpandTouchListener enlarges it: full width
        // and 50 dp.
        listParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) dpToPx(50));

        if (playlists.size() > 0) {
            savedListId = prefs.getLastPlaylistId();
            boolean calledOnClick = false;
            for (int i = 0; i < playlists.size() && !calledOnClick; i++) {
                if (savedListId == playlists.get(i).getId()) {
                    // Row i belongs to playlist i because both were added in the same cursor loop.
                    playlistContainer.getChildAt(i).performClick();
                    calledOnClick = true;
                }
            }
            if (!calledOnClick)
                playlistContainer.getChildAt(0).performClick();
        } else playlistRecycler.setVisibility(View.INVISIBLE);
        handler.post(restoreListsRunnable);
    }

    /**
     * setupSearchViews
     */
    private void setupSearchViews() {

        languageSpinner = (CustomSpinner) searchHeader.findViewById(R.id.sp_lang);
        alphabetSpinner = (CustomSpinner) searchHeader.findViewById(R.id.sp_alphab);

        searchEdit = (cMaterialEditText) searchHeader.findViewById(R.id.edit_search);
        searchProgress = (DonutProgress) searchHeader.findViewById(R.id.progress_search);

        searchToggle = searchHeader.findViewById(R.id.btn_search);
        searchPanel = searchHeader.findViewById(R.id.linearSearcch);
        searchButtonArea = searchHeader.findViewById(R.id.search_btn);

        languageSpinner.setBackImage(R.mipmap.ic_lang);
        alphabetSpinner.setBackImage(R.mipmap.ic_alphab);
        alphabetSpinner.setOnItemSelected(new LetterSpinnerListener(this));
        languageSpinner.setOnItemSelected(new LanguageSpinnerListener(this));
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        searchToggle.setOnFocusChangeListener(new SearchFocusListener(this));
    }

    /**
     * renumberPlaylists
     */
    private void renumberPlaylists() {
        Collections.sort(playlists, new PlaylistOrderComparator());

        for (int i = 0; i < playlists.size(); i++) {
            Playlist mPlaylist = playlists.get(i);
            if (mPlaylist.getSortOrder() != i + 1) {
                mPlaylist.setSortOrder(i + 1);
                playlistNames.set(i, getString(R.string.listName, i + 1));

                ContentValues val = new ContentValues();
                val.put("Position", i + 1);
                App.database.update("playlist", val,
                        "Id=" + playlists.get(i).getId(), null);
            }
        }

        for (int i = 0; i < playlistContainer.getChildCount(); i++) {
            View child = playlistContainer.getChildAt(i);
            ((TextView) child.findViewById(R.id.text_group)).setText(
                    getString(R.string.listName, i + 1));
        }

    }

    /**
     * Linear search; the id must be present, otherwise the loop runs past the end and get throws.
     */
    final int indexOfPlaylist(int playlistId) {
        int index = 0;
        while (playlists.get(index).getId() != playlistId) index++;

        return index;
    }

    /**
     * updateGridColumns
     */
    private void updateGridColumns() {

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int doublePadding = (int) getResources().getDimension(R.dimen.channel_padding) * 2;
        int columns;
        float remaining;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            float width = size.x;
            columns = (int) Math.floor(width / (getResources().getDimension(R.dimen.channel) + doublePadding));
            remaining = size.x - columns * (getResources().getDimension(R.dimen.channel) + doublePadding);
        } else {
            float width = size.x - getResources().getDimension(R.dimen.playlist_parent_width);
            columns = (int) Math.floor(width / (getResources().getDimension(R.dimen.channel) + doublePadding));
            remaining = size.x - getResources().getDimension(R.dimen.playlist_parent_width)
                    - columns * (getResources().getDimension(R.dimen.channel) + doublePadding);
        }
        System.out.println("yes it sam" + remaining);
        // spread the space left over by the columns evenly on both sides of every channel
        channelAdapter.padding = getResources().getDimension(R.dimen.channel_padding) + remaining / (columns * 2);
        channelAdapter.onPositionChanged(columns);
        gridView.setNumColumns(columns);
    }

    /**
     * Maps the number keys 0-9 to their digit and every other key to -1, which onKeyDown uses to
     * ignore non-digits.
     */
    private static int keyToDigit(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_0:
                return 0;
            case KeyEvent.KEYCODE_1:
                return 1;
            case KeyEvent.KEYCODE_2:
                return 2;
            case KeyEvent.KEYCODE_3:
                return 3;
            case KeyEvent.KEYCODE_4:
                return 4;
            case KeyEvent.KEYCODE_5:
                return 5;
            case KeyEvent.KEYCODE_6:
                return 6;
            case KeyEvent.KEYCODE_7:
                return 7;
            case KeyEvent.KEYCODE_8:
                return 8;
            case KeyEvent.KEYCODE_9:
                return 9;
            default:
                return -1;
        }
    }

    /**
     * Scales by densityDpi / 160; for example 10 dp at 480 dpi is 30 px. Callers cast the float to
     * int, which truncates.
     */
    final float dpToPx(int dp) {
        return (dp * (getResources().getDisplayMetrics().densityDpi / 160f));
    }

    /**
     * The donut's maximum is the channel count, and its progress is the number of infos already
     * cached. A visible panel is hidden; otherwise the index task runs on the thread pool
     * executor, so it does not wait behind a playlist load on the serial executor.
     */
    public void ShoOrHideSearch(View view) {
        searchProgress.setMax(channelList.size());
        searchProgress.setProgress(channelAdapter.cachedInfo.size());
        if (searchPanel.getVisibility() == View.VISIBLE) {
            searchPanel.setVisibility(View.GONE);
        } else {
            new BuildSearchIndexTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void addPlaylist(View view) {
        if (addRequestState != -1)
            return;
        addRequestState = 1;
        handler.post(new RotateRunnable(this, view));
    }

    /**
     * onActivityResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 400) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, R.string.pActiveate, Toast.LENGTH_SHORT).show();
                    player.pinButton.setBackgroundResource(R.mipmap.ic_pined);
                    // The pin button's tag records that overlay mode is on.
                    player.pinButton.setTag(true);
                } else {
                    Toast.makeText(this, R.string.pPopWin, Toast.LENGTH_SHORT).show();
                    player.pinButton.setBackgroundResource(R.mipmap.ic_pin);
                }
            }
            return;
        }
        if (intent == null) return;
        Playlist p;

        if (requestCode == 1 || requestCode == 3) {
            p = playlists.get(indexOfPlaylist(currentListId));
            ContentValues cv = new ContentValues();
            // The change line is applied to the active playlist, and the whole returned log is
            // saved both in memory and in the Changes column.
            String data = applyChanges(intent.getStringExtra("change"), p);

            cv.put("Changes", data);
            p.setChanges(data);
            App.database.update("playlist", cv,
                    "Id=" + p.getId(), null);
        } else if (requestCode == 2) {
            ContentValues cv = new ContentValues();
            // The new playlist gets a random int as its id.
            int newId = random.nextInt();
            cv.put("Id", newId);

            // The chosen position is 1-based, so position 1 inserts at index 0 of playlists, of
            // the bar rows and of the labels.
            int position = intent.getIntExtra("position", -1);

            cv.put("Position", position);
            cv.put("Data", intent.getStringExtra("data"));
            cv.put("Options", intent.getStringExtra("options"));
            App.database.insert("playlist", null, cv);
            Playlist item = new Playlist();
            item.setId(newId);
            item.setSortOrder(intent.getIntExtra("position", -1));
            item.setUrl(intent.getStringExtra("data"));
            item.setOptions(intent.getStringExtra("options"));

            playlists.add(position - 1, item);
            String name = getString(R.string.listName, item.getSortOrder());
            final View newView = createPlaylistView(name);
            playlistContainer.addView(newView, position - 1);
            playlistNames.add(position - 1, getString(R.string.listName, item.getSortOrder()));

            //Fix positions
            if (position != playlists.size() - 1) {
                // renumberPlaylists below sorts and rewrites any order that differs, so the final
                // orders are 1..n whatever this loop sets.
                for (int i = position; i < playlists.size(); i++)
                    playlists.get(i).setSortOrder(i + 2);
            }
            // Clicking the new row makes it the active playlist right away.
            newView.performClick();

            // The first playlist ever added makes the carousel visible again and gives the spinner
            // its labels, which loadPlaylists skipped for an empty table.
            if (playlists.size() == 1) {
                playlistRecycler.setVisibility(View.VISIBLE);
                playlistSpinner.setItems(playlistNames);
            }

            renumberPlaylists();
        } else if (requestCode == 201) {
            int i = indexOfPlaylist(pendingPlaylistId);
            Playlist item = playlists.get(i);
            if (!intent.getBooleanExtra("delete", false)) {
                ContentValues cv = new ContentValues();
                cv.put("Position", intent.getIntExtra("position", -1));
                cv.put("Data", intent.getStringExtra("data"));
                item.setUrl(intent.getStringExtra("data"));
                cv.put("Options", intent.getStringExtra("options"));
                item.setOptions(intent.getStringExtra("options"));
                item.setSortOrder(intent.getIntExtra("position", -1));

                App.database.update("playlist", cv, "Id=" + item.getId(), null);
                // The playlist is moved to its new 1-based position before renumbering.
                playlists.add(item.getSortOrder() - 1, playlists.remove(i));
                playlistNames.set(i, getString(R.string.listName, item.getSortOrder()));
                // A change to the open playlist is reloaded by clicking its row at the new
                // position.
                if (currentListId == pendingPlaylistId)
                    playlistContainer.getChildAt(item.getSortOrder() - 1).performClick();
            } else {
                App.database.delete("playlist", "Id=" + item.getId(), null);
                playlists.remove(i);
                playlistNames.remove(i);
                playlistContainer.removeViewAt(i);
                // After deleting the open playlist, the row now at the same index is opened, or
                // the last row if the deleted one was last.
                if (currentListId == pendingPlaylistId && playlists.size() > 0)
                    playlistContainer.getChildAt(Math.min(i, playlists.size() - 1)).performClick();
            }
            renumberPlaylists();
        }

    }

    @Override
    public void onBackPressed() {
        if (perseiLayout.isOpen) {
            perseiLayout.collapse();
            return;
        }
        if (player != null) {
            if (player.onBackPressed())
                return;
            if (player.isShowing()) {
                player.playerView.findViewById(R.id.app_video_finish).performClick();
                return;
            }
        }
        // A second press within five seconds leaves the activity
        if (backPressedOnce) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, "Press again to exit!", Toast.LENGTH_SHORT).show();
            backPressedOnce = true;
            // Removing the pending reset first keeps only one reset queued.
            handler.removeCallbacks(exitResetRunnable);
            handler.postDelayed(exitResetRunnable, 5000);
        }
    }

    /**
     * KeyEvent
     * Handles shortcuts for the search bar, the player and focus moves
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Digits typed on the remote build up a channel number
        if (!digitInputBlocked && MainActivity.keyToDigit(keyCode) != -1) {
            // A new digit cancels any pending commit of the number typed so far, then appends
            // itself.
            handler.removeCallbacks(digitCommitRunnable);
            numberInput.setText(numberInput.getText() + String.valueOf(MainActivity.keyToDigit(keyCode)));
        }
        // Search keys toggle the search header. When it is open, a press while typing hides it and
        // any other press focuses the search toggle; when it is closed, updateDrag opens it.
        if (keyCode == KeyEvent.KEYCODE_SLASH || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_F3 || keyCode == KeyEvent.KEYCODE_SEARCH) {
            if (perseiLayout.isOpen) {
                if (getCurrentFocus() == searchEdit)
                    searchHeader.findViewById(R.id.btn_hide).performClick();
                else
                    searchToggle.requestFocus();
            } else {
                perseiLayout.updateDrag();
                searchToggle.requestFocus();
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
            findViewById(R.id.app_video_play).performClick();
        else if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
            View focused = getCurrentFocus();
            if (focused != gridView) {
                if ((player.isFullScreen() || !player.portrait) && focused != playlistRecycler) {
                    if (focused == playlistSpinner) {
                        if (player.playerView.getVisibility() == View.VISIBLE)
                            player.playerView.requestFocus();
                        else
                            gridView.requestFocus();
                    }
                } else
                    gridView.requestFocus();
            } else if (player.playerView.getVisibility() == View.VISIBLE)
                player.playerView.requestFocus();
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
            View focused = getCurrentFocus();
            if (focused == gridView)
                playlistRecycler.requestFocus();
            else if (player.isFullScreen() || !player.portrait) {
                if (focused == playlistRecycler)
                    playlistSpinner.requestFocus();
                else if (focused == playlistSpinner)
                    playlistRecycler.requestFocus();
            } else
                playlistSpinner.requestFocus();
        }
        // The key is always passed on to the default handling as well.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The layout is rebuilt first, then the columns are recomputed for the new width.
        applyOrientation(newConfig.orientation);
        updateGridColumns();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Home is started on top of this activity before this activity's own setup runs.
        startActivity(new Intent(MainActivity.this, Home.class));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FirebaseAnalytics.getInstance(this);
        prefs = new UserPrefs(this);
        // The parser's server address must be set before any load can start.
        PlaylistParser.serverUrl = getString(R.string.MainUrl);

        ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) findViewById(android.R.id.content).getLayoutParams();
        findViewById(android.R.id.content).post(new StatusBarInsetRunnable(this, contentParams));

        playlistContainer = (LinearLayout) findViewById(R.id.plLists);
        addListButton = (Button) findViewById(R.id.btn_add_list);
        playlistSpinner = (MaterialSpinner) findViewById(R.id.spinner_Lists);
        addListButton.setOnTouchListener(touchListener);
        // Rounded three-color gradient used as the background of the selected carousel item.
        int cornerRadius = (int) dpToPx(10);
        gradientBackground = new GradientDrawable();
        gradientBackground.setCornerRadius(cornerRadius);
        gradientBackground.setColors(new int[]{
                ContextCompat.getColor(getBaseContext(), R.color.gradientListClickItemBackColor1),
                ContextCompat.getColor(getBaseContext(), R.color.gradientListClickItemBackColor2),
                ContextCompat.getColor(getBaseContext(), R.color.gradientListClickItemBackColor3)});
        gradientBackground.setShape(GradientDrawable.RECTANGLE);

        horizontalCarousel.setPostLayoutListener(new CarouselZoomPostLayoutListener());

        verticalCarousel.setPostLayoutListener(new CarouselZoomPostLayoutListener());

        thumbnailSize = (int) (getResources().getDimension(R.dimen.playlist_width) * 0.55);

        playlistRecycler = (CRecyclerView) findViewById(R.id.recuclerPlaylistgroup);
        // Portrait is the starting layout; applyOrientation at the end of onCreate swaps in the
        // vertical carousel if the screen is landscape.
        playlistRecycler.setLayoutManager(horizontalCarousel);
        playlistRecycler.setHasFixedSize(true);
        playlistRecycler.setAdapter(groupAdapter);
        // enable center post scrolling
        playlistRecycler.addOnScrollListener(new CenterScrollListener());
        playlistRecycler.setOnFocusChangeListener(new CardFocusListener(this));

        playlistRecycler.addOnScrollListener(scrollListener = new CarouselScrollListener(this));
        playlistRecycler.setOnKeyListener(new KeyNavListener(this));


        numberInput = (EditText) findViewById(R.id.edit_num);
        numberInput.addTextChangedListener(new ChannelNumberTextWatcher(this));
        dropPanel = (RelativeLayout) findViewById(R.id.relative_drop);
        statusLabel = (TextView) findViewById(R.id.txt_status_load);
        loadingView = (RotateLoading) findViewById(R.id.rotateloading);
        warningIcon = (ImageView) findViewById(R.id.warning);
        perseiLayout = (PerseiLayout) findViewById(R.id.persei);
        searchHeader = LayoutInflater.from(this).inflate(R.layout.searchbar, perseiLayout, false);
        perseiLayout.setHeaderView(searchHeader);

        searchHeader.findViewById(R.id.btn_hide).setOnClickListener(new ClearSearchClickListener(this));

        searchHeader.findViewById(R.id.btn_hide).setOnTouchListener(new TickTouchListener(this));

        searchHeader.findViewById(R.id.btn_hide).setOnFocusChangeListener(new FocusHighlightListener(this));

        setupSearchViews();

        gridView = (GridView) findViewById(R.id.gridchan);
        channelAdapter = new ChannelAdapter(this, channelList);
        // The player shares the adapter's status color cache, so both see the same colors for each
        // channel index.
        player = new tcking.github.com.giraffeplayer.GiraffePlayer(this, channelAdapter.cachedColors);
        player.setOnIconChangeListener(new PlayerImageListener(this));
        player.setOnCloseListener(new PlayerCloseListener(this));

        // The two parents the player view moves between: the parent of the playlist bar in
        // portrait, and linear_player_land in landscape.
        player.portraitContainer = (ViewGroup) findViewById(R.id.relativeLists).getParent();
        player.landscapeContainer = (ViewGroup) findViewById(R.id.linear_player_land);

        // Columns and padding are set on the adapter before it is attached to the grid.
        updateGridColumns();

        gridView.setAdapter(channelAdapter);
        gridView.setOnFocusChangeListener(new GridFocusListener(this));

        gridView.setOnItemClickListener(new ChannelItemClickListener(this));

        gridView.setOnItemLongClickListener(new ChannelItemLongClickListener(this));
        try {
            scrollOffsetMethod = gridView.getClass().getDeclaredMethod("computeVerticalScrollOffset");
            scrollOffsetMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        gridView.setOnScrollListener(new GridScrollListener(this));

        gridView.setOnItemSelectedListener(new GridSelectionListener(this));

        final Intent intent = getIntent();
        // Content shared from another app or an opened link/file is loaded directly
        if (intent.getType() != null) {
            findViewById(R.id.tabHost).setVisibility(View.GONE);
            if (intent.getType().contains("text")) {
                Pattern pattern = Patterns.WEB_URL;
                String data = intent.getStringExtra(Intent.EXTRA_TEXT).trim();
                if (pattern.matcher(data).matches()) {
                    // Shared text is wrapped in braces when it is a web URL, so it is downloaded;
                    // any other text is parsed as playlist content itself.
                    new MainActivity.LoadPlaylistTask().execute("{" + data + "}");
                } else
                    new MainActivity.LoadPlaylistTask().execute(data);
            } else {
                // From API 23, reading a shared file waits for storage permission; request code
                // 444444 resumes the load in onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && AppUtils.isStoragePermissionDenied(this)) {
                    requestPermissions(
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 444444);
                } else
                    new MainActivity.LoadPlaylistTask().execute("[" + intent.getData().getPath() + "]");
            }
        } else {
            if (intent.getData() != null) {
                findViewById(R.id.tabHost).setVisibility(View.GONE);

                new MainActivity.LoadPlaylistTask().execute("{" + intent.getData() + "}");
            } else if (intent.getBooleanExtra("loadFromDb", true))
                loadPlaylists();
            else {
                findViewById(R.id.tabHost).setVisibility(View.GONE);
                new MainActivity.LoadPlaylistTask().execute(intent.getStringExtra("data"));
            }
        }
        // onConfigurationChanged only reports later changes, so the starting orientation is
        // applied here.
        applyOrientation(getResources().getConfiguration().orientation);
        findViewById(android.R.id.content).post(new LayoutSizeRunnable(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null && player.isShowing())
            player.stop();
    }

    /**
     * onPause only when application is paused
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (player != null && player.isShowing())
            player.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 444444) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                new MainActivity.LoadPlaylistTask().execute("[" + getIntent().getData().getPath() + "]");
            else
                Toast.makeText(this, R.string.pStorage, Toast.LENGTH_SHORT).show();
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // While the player is showing, it resumes and the portrait playlist bar stays hidden;
        // nothing else is refreshed.
        if (player != null && player.isShowing()) {
            player.onResume();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                findViewById(R.id.relativeLists).setVisibility(View.GONE);
            return;
        }
        // With no stored playlist and Home not active, the add-playlist screen is opened.
        if (playlists.size() == 0 && !Home.isActive)
            handler.post(new OpenAddPlaylistRunnable(this));
    }

    /**
     * onStop only when application is exited
     */
    @Override
    protected void onStop() {
        // The last group name and channel position are saved, with null and -1 when nothing is
        // selected. The player is then stopped and destroyed on every stop.
        if (!firstStart) {
            if (mainList >= 0)
                prefs.setLastGroupName(groupNames.get(mainList));
            else
                prefs.setLastGroupName(null);

            if (currentPosition >= 0)
                prefs.setLastChannelPos(currentPosition);
            else
                prefs.setLastChannelPos(-1);
        }
        super.onStop();
        player.stop();
        player.onDestroy();
    }

    // set full screen
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            hideSystemUi();
    }

    /**
     * Holds the thumbnail, the title shown for known categories and the plain name label of one
     * carousel row.
     */
    public class PlaylistViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnailView;
        final TextView titleView;
        final TextView nameView;
        final View itemView;

        PlaylistViewHolder(View view) {
            super(view);
            thumbnailView = view.findViewById(R.id.thumbnail);
            titleView = view.findViewById(R.id.title);
            nameView = view.findViewById(R.id.txt_name);
            itemView = view;
        }
    }

    /**
     * Carousel of the playlist groups; the last item shows all channels.
     */
    class PlaylistAdapter extends RecyclerView.Adapter<PlaylistViewHolder> {

        /**
         * View id of the previous click; ItemClickListener selects a group only when the same id
         * is clicked twice in a row.
         */
        private int lastClickedId = -1;
        final ItemClickListener clickListener = new ItemClickListener();

        PlaylistAdapter() {
            PlaylistParser.ensureLoaded();
        }

        @Override
        public int getItemCount() {
            // One item per group plus the all-channels item at the end.
            return groupNames.size() + 1;
        }

        @Override
        public void onBindViewHolder(final PlaylistViewHolder holder, final int position) {
            //Last item has its own thumbnail
            if (position == groupNames.size()) {
                holder.titleView.setText(getString(R.string.all_chan));
                RequestCreator creator = Picasso.get().load(R.mipmap.ic_all);
                creator.resize(thumbnailSize, thumbnailSize);
                creator.into(holder.thumbnailView);
                holder.titleView.setVisibility(View.VISIBLE);
                holder.nameView.setVisibility(View.GONE);
                // The all-channels item gets view id -1, so selecting it sets mainList to -1 and
                // filterByGroup(-1) shows every channel.
                holder.itemView.setId(-1);
            } else {
                // Each group item's view id is its group index, which the click listener reads.
                holder.itemView.setId(position);
                holder.itemView.setOnClickListener(clickListener);
            }
            //Highlight selected playlist
            if (position != mainList && !(mainList == -1 && position == groupNames.size())) {
                holder.itemView.findViewById(R.id.title).setBackgroundResource(R.drawable.title_row);
                holder.itemView.findViewById(R.id.backP).setBackgroundResource(R.drawable.playlistbg);
            } else {
                holder.itemView.findViewById(R.id.title).setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.gradientListClickItemColor));
                holder.itemView.findViewById(R.id.backP).setBackground(gradientBackground);
            }

            if (position == groupNames.size())
                return;
            RequestCreator creator;
            // Known categories get a logo from the server, others only show their name
            if (ListUtils.containsString(ChannelNames.namesByLetter.get('.'), groupNames.get(position))) {
                holder.titleView.setText(groupNames.get(position));
                holder.titleView.setVisibility(View.VISIBLE);
                holder.nameView.setVisibility(View.GONE);
                creator = Picasso.get().load(getString(R.string.MainUrl) + "/lgs/Cat/" + groupNames.get(position) + ".png");
                creator.resize(thumbnailSize, thumbnailSize);
                creator.placeholder(R.color.transparent);
                creator.error(R.drawable.progress_animation);
            } else {
                holder.nameView.setText(groupNames.get(position));
                holder.nameView.setVisibility(View.VISIBLE);
                holder.titleView.setVisibility(View.GONE);
                creator = Picasso.get().load(R.color.transparent);
            }

            creator.into(holder.thumbnailView);
        }

        @Override
        public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The click listener is attached once per created holder; binds only change the view
            // id it reads.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.playlist_row, parent, false);
            view.setOnClickListener(clickListener);
            return new PlaylistViewHolder(view);
        }

        /**
         * Selects a group on the second click of the same item.
         */
        class ItemClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                // Example: clicking group 3 and then 3 again selects it; clicking 3 and then 5
                // only records 5.
                if (view.getId() != lastClickedId) {
                    lastClickedId = view.getId();
                    return;
                }

                // Rebinding every row clears the old highlight, and the clicked row is then
                // highlighted directly.
                groupAdapter.notifyDataSetChanged();
                mainList = view.getId();
                view.findViewById(R.id.title).setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.gradientListClickItemColor));
                view.findViewById(R.id.backP).setBackground(gradientBackground);
                //If last playlist is selected, show all channels from playlist
                if (mainList != groupNames.size()) {
                    channelAdapter.filterByGroup(mainList);
                } else {
                    channelAdapter.filterByGroup(-1);
                }
                // Clears the grid's selection after the filter changes.
                gridView.setSelection(-1);
            }
        }
    }

    /**
     * Runs one playlist load. The parameter is a stored Playlist, which also carries options, or a
     * source string. doInBackground returns a PlaylistResult on success; it returns true after a
     * failure has already been reported on the UI thread, and null when there was no content. Only
     * a PlaylistResult fills the screen.
     */
    class LoadPlaylistTask extends AsyncTask<Object, String, Object> {
        final MainActivity activity = MainActivity.this;

        /**
         * Applies the active playlist's change log to freshly parsed entries. The saved Changes
         * string is parsed into entries only while the in-memory list is empty. The entries are
         * then replayed in order, with the same rules as applyChanges.
         */
        void mergeChannelChanges(ArrayList<PlaylistParser.ChannelEntry> entries) {
            if (playlists.size() == 0) return;

            Playlist playlist = playlists.get(indexOfPlaylist(currentListId));
            if (playlist.getChanges() == null) return;
            if (playlist.getChangeEntries().size() == 0) {
                //Read all changes from saved string

                //Create a new regex with the tag pattern.
                Pattern tagP = Pattern.compile("([A-Z])\\{([\\W\\w]*?)\\}");
                //Match the regex against the lines text.
                Matcher m = tagP.matcher(playlist.getChanges());

                while (m.find()) {
                    ChangeEntry entry = new ChangeEntry();
                    // The -1 limit keeps empty trailing fields, so an edit line always yields five
                    // fields.
                    String[] ch = m.group(2).split(",", -1);
                    //Delete D, Edit E, Add A
                    switch (m.group(1)) {
                        case "D":
                            entry.setType(0);
                            entry.setName(ch[0]);
                            entry.setLink(ch[1]);
                            break;
                        case "E":
                            entry.setType(1);
                            entry.setName(ch[0]);
                            entry.setLink(ch[1]);
                            entry.setNewName(ch[2]);
                            entry.setNewLink(ch[3]);
                            entry.setPosition(ch[4]);
                            break;
                        case "A":
                            entry.setType(2);
                            entry.setName(ch[0]);
                            entry.setLink(ch[1]);
                            entry.setGroup(ch[2]);
                            break;
                    }
                    playlist.addChange(entry);
                }

            }

            for (ChangeEntry entry : playlist.getChangeEntries()) {
                if (entry.getType() == 2) {
                    //Add
                    PlaylistParser.ChannelEntry item =
                            new PlaylistParser.ChannelEntry(entry.getName(), entry.getLink(),
                                    groupNames.indexOf(entry.getGroup()));
                    // Each add goes to the front, so adds of X and then Y give [Y, X, ...].
                    entries.add(0, item);
                    continue;
                }
                boolean keepLoop = true;
                // Only the first channel matching both name and link is deleted, edited or moved.
                for (int i = 0; i < entries.size() && keepLoop; i++) {
                    PlaylistParser.ChannelEntry item = entries.get(i);
                    if (!(item.getName().equals(entry.getName()) && item.getUrl().equals(entry.getLink())))
                        continue;
                    keepLoop = false;
                    if (entry.getType() == 0) {
                        //Delete
                        entries.remove(i);
                    } else if (entry.getType() == 1) {
                        //Edit
                        String name = entry.getNewName() == null || entry.getNewName().isEmpty() ? item.getName() : entry.getNewName();
                        String link = entry.getNewLink() == null || entry.getNewLink().isEmpty() ? item.getUrl() : entry.getNewLink();
                        if (!name.equals(item.getName()) | !link.equals(item.getUrl())) {
                            PlaylistParser.ChannelEntry val = new PlaylistParser.ChannelEntry(name, link, item.getGroupIndex());
                            entries.set(i, val);
                        }

                        if (!entry.getPosition().equals("")) {
                            //Move
                            PlaylistParser.ChannelEntry val = entries.remove(i);
                            // The position is an index into entries, taken after the channel has
                            // been removed from its old place.
                            int position = Integer.parseInt(entry.getPosition());
                            entries.add(position, val);
                        }
                    }
                }
            }
        }

        @Override
        protected Object doInBackground(Object... params) {
            String uriData;

            String optionsData;
            boolean adultFilter = true;
            //Check if it has any encoded options provided
            if (params[0] instanceof Playlist) {
                uriData = ((Playlist) params[0]).getUrl();
                optionsData = ((Playlist) params[0]).getOptions();
                if (optionsData != null && !optionsData.isEmpty())
                    for (String s : optionsData.split("\n")) {
                        String[] options = s.split("=");
                        switch (options[0]) {
                            case "u":
                                PlaylistParser.USER_AGENT = options[1];
                                player.setUserAgent(options[1]);
                                break;
                            case "t":
                                PlaylistParser.timeoutMs = Integer.parseInt(options[1]);
                                player.setTimeout(PlaylistParser.timeoutMs);
                                break;
                            case "b":
                                player.setBufferSize(Integer.parseInt(options[1]));
                                break;
                            case "a":
                                adultFilter = false;
                                break;
                        }
                    }
            } else uriData = ((String) params[0]);

            String content = uriData;
            //Matcher that finds the playlist url if it's encoded
            Matcher matcher = Pattern.compile("&(.*?)&$").matcher(uriData);
            Matcher sourceMatcher = null;
            String ref = null;
            if (matcher.find())
                ref = matcher.group(1);
            else
                sourceMatcher = Pattern.compile("\\{(.*?)\\}$").matcher(uriData);
            // Reset for every load; a demo source sets it to false below.
            isNormalSource = true;
            // With neither form, a trailing [path] is read as a local file; a string with no
            // brackets either is kept as it is and parsed as playlist text.
            if (ref == null && !sourceMatcher.find()) {
                // Local file
                sourceMatcher = Pattern.compile("\\[(.*?)\\]$").matcher(uriData);
                if (sourceMatcher.find()) {
                    try {
                        File f = new File(sourceMatcher.group(1));
                        runOnUiThread(new FileNameShowRunnable(this, f));
                        content = AppUtils.readFile(f);
                    } catch (IOException e) {
                        runOnUiThread(new IoErrorShowRunnable(this, e));
                        // Returning true only ends the load: onPostExecute fills nothing, stops
                        // the spinner and clears runningTask.
                        return true;
                    }
                }
            } else {
                org.jsoup.Connection.Response res;
                // The braced source "demo", in any letter case, is replaced by the server's demo
                // list.
                final String m3uUrl = ref != null ? getString(R.string.MainUrl) + "/redirect.php?id=" + AppUtils.computeHash(ref) : (sourceMatcher.group(1).equalsIgnoreCase("demo")) ?
                        // Only for demo
                        getString(R.string.MainUrl) + "/lst/demo.m3u8" : sourceMatcher.group(1);
                if (sourceMatcher != null)
                    if (sourceMatcher.group(1).equalsIgnoreCase("demo"))
                        isNormalSource = false;
                runOnUiThread(new ServerUrlRunnable(this, m3uUrl));
                try {
                    res = Jsoup.connect(m3uUrl).userAgent(PlaylistParser.USER_AGENT).timeout(PlaylistParser.timeoutMs).ignoreContentType(true).method(Connection.Method.GET).execute();
                    // First digit of the HTTP status; for example 404 gives '4' and 503 gives '5',
                    // both reported as errors.
                    char statusClass = String.valueOf(res.statusCode()).charAt(0);
                    if (statusClass == '4' || statusClass == '5')
                        throw new HttpStatusException(res.statusCode(), res.statusMessage());
                    // The response is parsed as a document, and its text becomes the playlist
                    // content.
                    content = res.parse().text();
                } catch (HttpStatusException e) {
                    runOnUiThread(new HttpErrorShowRunnable(this, e));
                    return true;
                } catch (Exception e) {
                    runOnUiThread(new ExceptionShowRunnable(this, e));
                    return true;
                }
            }
            return content != null ? PlaylistParser.parsePlaylist(content, adultFilter) : null;
        }

        /**
         * Carries the status code and message of a failed download to HttpErrorShowRunnable.
         */
        class HttpStatusException extends Exception {

            final int statusCode;
            final String statusMessage;

            HttpStatusException(int statusCode, String message) {
                this.statusCode = statusCode;
                this.statusMessage = message;
            }

        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (o instanceof PlaylistParser.PlaylistResult) {

                PlaylistParser.PlaylistResult result = (PlaylistParser.PlaylistResult) o;
                ArrayList<PlaylistParser.ChannelEntry> entries = result.channels;
                groupNames.addAll(result.groupNames);
                mergeChannelChanges(entries);
                mainList = -1;

                groupAdapter.notifyDataSetChanged();
                channelList.addAll(entries);
                channelAdapter.filtered.addAll(entries);
                channelAdapter.notifyDataSetChanged();

                dropPanel.setVisibility(View.GONE);
                searchButtonArea.setVisibility(View.VISIBLE);
                gridView.post(new FocusRequestRunnable(this));
                playlistRecycler.post(new ScrollToPlaylistRunnable(this));
            }

            // Runs for every result, so the spinner stops and runningTask clears after errors too.
            loadingView.stop();
            runningTask = null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (runningTask != null) {
                runningTask.cancel(true);
            }
            runningTask = this;

            loadingView.start();
            dropPanel.setVisibility(View.VISIBLE);
            warningIcon.setVisibility(View.GONE);

            channelList.clear();
            channelAdapter.clearAll();
            channelAdapter.setLastCheckedPosition(-1);
            channelAdapter.setCurrentSelectedChannel(-1);
            groupNames.clear();
            channelAdapter.notifyDataSetChanged();
            groupAdapter.notifyDataSetChanged();

            searchPanel.setVisibility(View.GONE);
            searchButtonArea.setVisibility(View.VISIBLE);
            searchProgress.setProgress(0);
            textWatcherEnabled = false;
            searchEdit.setText("");
            textWatcherEnabled = true;
            channelAdapter.hasHeader = true;
            PlaylistParser.USER_AGENT = "KgTv/5";
            PlaylistParser.timeoutMs = 600000;
            player.setUserAgent(PlaylistParser.USER_AGENT);
            player.setTimeout(PlaylistParser.timeoutMs);
            player.setBufferSize(15 * 1024 * 1024);
            if (perseiLayout.isOpen) perseiLayout.collapse();
        }
    }

    /**
     * Fills the channel info cache and the filter spinners of the search bar.
     */
    class BuildSearchIndexTask extends AsyncTask<Void, Integer, Void> {
        // The worker parses a copy of the list; only the main thread touches the list and the cache.
        final ArrayList<PlaylistParser.ChannelEntry> channels = new ArrayList<>(channelList);
        /**
         * One slot per copied channel; slot i holds the parsed info of channels[i].
         */
        final PlaylistParser.ChannelInfo[] infos = new PlaylistParser.ChannelInfo[channels.size()];

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            searchToggle.setEnabled(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (int i = 0; i < channels.size(); i++) {
                infos[i] = PlaylistParser.parseChannelInfo(channels.get(i).getName());
                // Progress counts parsed channels, so finishing the third one shows 3 on the
                // donut.
                publishProgress(i + 1);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            searchProgress.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A load or an edit may have changed the list meanwhile: each info goes to its channel's index now
            for (int i = 0; i < infos.length; i++) {
                // If the channel still sits at the same index (same object), that index is used;
                // otherwise it is searched for, and -1 means it is gone. Only empty keys are
                // filled, so infos set by edits meanwhile are kept.
                int index = i < channelList.size() && channelList.get(i) == channels.get(i) ? i : channelList.indexOf(channels.get(i));
                if (index != -1 && channelAdapter.cachedInfo.get(index) == null)
                    channelAdapter.cachedInfo.put(index, infos[i]);
            }
            // Collects each distinct first letter of the cached names and each distinct country
            // code into the two filter spinners.
            for (int i = 0; i < channelAdapter.cachedInfo.size(); i++) {
                PlaylistParser.ChannelInfo info = channelAdapter.cachedInfo.get(i);
                if (info.getName().length() > 0) {
                    char first = info.getName().charAt(0);
                    if (!alphabetSpinner.items.contains(first))
                        alphabetSpinner.addItem(first);
                }
                String language = info.getCountryCode();
                if (language != null && !languageSpinner.items.contains(language))
                    languageSpinner.addItem(language);
            }
            searchPanel.setVisibility(View.VISIBLE);
            // A spinner holding a single item offers no choice and is hidden.
            if (alphabetSpinner.items.size() == 1)
                alphabetSpinner.setVisibility(View.GONE);
            else
                alphabetSpinner.setVisibility(View.VISIBLE);
            if (languageSpinner.items.size() == 1)
                languageSpinner.setVisibility(View.GONE);
            else
                languageSpinner.setVisibility(View.VISIBLE);
            // The toggle area is hidden while the panel shows, and typing starts in the search
            // field.
            searchButtonArea.setVisibility(View.GONE);
            searchEdit.requestFocus();
            searchToggle.setEnabled(true);
        }
    }

    /**
     * Enlarges the playlist bar on touch and shrinks it again after five seconds.
     */
    class ListExpandTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The Boolean tag on relativeLists is true while the bar is compact. The bar gets the
            // 50 dp height, the names grow 4 sp, the add button grows 1.5 times and the tag
            // becomes false. restoreListsRunnable is rescheduled for five seconds later, so each
            // touch restarts the wait.
            if ((Boolean) findViewById(R.id.relativeLists).getTag()) {
                findViewById(R.id.relativeLists).setLayoutParams(listParams);
                for (int i = 0; i < playlistContainer.getChildCount(); i++) {
                    ((TextView) ((ViewGroup) playlistContainer.getChildAt(i)).getChildAt(0))
                            .setTextSize(TypedValue.COMPLEX_UNIT_SP,
                                    getResources().getInteger(R.integer.textsizePlaylistName) + 4);
                }
                ViewGroup.LayoutParams params = addListButton.getLayoutParams();
                params.width = (int) (getResources().getDimension(R.dimen.btn_add_playlist_main_dim) * 1.5);
                params.height = (int) (getResources().getDimension(R.dimen.btn_add_playlist_main_dim) * 1.5);
                findViewById(R.id.relativeLists).setTag(false);
                handler.removeCallbacks(restoreListsRunnable);
                handler.postDelayed(restoreListsRunnable, 5000);
            }
            // Returning false lets the touch go on to the view's own click handling.
            return false;
        }
    }
}
