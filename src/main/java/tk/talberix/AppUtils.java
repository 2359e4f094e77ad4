/*
 * Shared helpers for the activities. They read and write UTF-8 files, turn network errors into
 * short messages, compute a two-round MD5 code hash, load the banner ad, set the full-screen
 * window flags and build export text from the playlist table through App.database. The nested
 * Channel, Playlist and ChangeEntry classes are plain holders. A Playlist owns its channel list
 * and its change list, and the getters hand out those lists themselves rather than copies.
 * buildExport is the one helper that feeds computeHash: it turns an ampersand-wrapped code into a
 * redirect URL.
 */
package tk.talberix;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLHandshakeException;

import tk.talberix.ui.bfiptv.App;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

final class AppUtils {
    /**
     * Matches names ending in .m3u, .txt or .m3u8 with at least one character before the dot.
     * Group 1 is the base name and group 3 the extension, so "tv.m3u8" gives "tv" and "m3u8".
     * Matching is case sensitive, so "TV.M3U" does not match.
     */
    static final Pattern playlistFilePattern = Pattern.compile("(.+)(\\.(m3u|txt|m3u8))$");

    /**
     * Reads the whole file as UTF-8 and ends every line, including the last, with "\n", so
     * "a\r\nb" comes back as "a\nb\n". The reader is closed whether reading succeeds or fails.
     */
    static String readFile(File file) throws IOException {
        // The stream is opened before the try block, so a missing file throws
        // FileNotFoundException with nothing left open.
        FileInputStream inputStream = new FileInputStream(file);
        InputStreamReader streamReader = new InputStreamReader(inputStream, Charset.forName("UTF-8"));
        BufferedReader bufferedReader = new BufferedReader(streamReader);
        StringBuilder result = new StringBuilder();
        String line;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                result.append(line);
                result.append("\n");
            }
        } finally {
            bufferedReader.close();
        }
        return result.toString();
    }

    /**
     * A handshake failure becomes a date-settings hint and a socket timeout becomes "Timeout". Any
     * other exception gives its localized message, which is null when the exception carries none.
     */
    public static String describeError(Exception e) {
        if (e instanceof SSLHandshakeException) return "Wrong time and date settings";
        if (e instanceof SocketTimeoutException) return "Timeout";
        return e.getLocalizedMessage();
    }

    /**
     * Hashes the upper-cased input with MD5 and writes it as 32 lowercase hex digits, two per
     * byte. After the swap it hashes that string again the same way, so the result is also 32
     * lowercase hex characters. Inputs that differ only in letter case give the same result.
     * Returns null only if MD5 is unavailable.
     */
    static String computeHash(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] data = digest.digest(input.toUpperCase()
                    .getBytes(Charset.forName("UTF-8")));
            StringBuilder hexString = new StringBuilder();
            for (byte aData : data) hexString.append(String.format("%02x", aData));
            // swap the hex characters at positions 10 and 15 before hashing again
            char a = hexString.charAt(15);
            char b = hexString.charAt(10);
            hexString.setCharAt(10, a);
            hexString.setCharAt(15, b);
            data = digest.digest(hexString.toString()
                    .getBytes(Charset.forName("UTF-8")));
            hexString = new StringBuilder();
            for (byte aData : data) hexString.append(String.format("%02x", aData));
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The activity's current layout must contain an AdView with id adView. The request is built
     * with no extra settings.
     */
    static void loadAd(AppCompatActivity activity) {
        AdView adViewMain = (AdView) activity.findViewById(R.id.adView);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        adViewMain.loadAd(adRequest);
    }

    static boolean isStoragePermissionDenied(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PERMISSION_GRANTED;
    }

    /**
     * Builds export format 0 m3u, 1 m3u8, 2 cfg or 3 lst of the playlists saved in the playlist
     * table, in list order. Each saved source (URL, demo, file path, code lookup) is one entry named
     * "List N"; a pasted text playlist gives its own channels. m3u and m3u8 are extended M3U, cfg
     * holds name=URL lines and lst one URL a line.
     */
    static String buildExport(Context context, int format) {
        ArrayList<String[]> entries = new ArrayList<>();
        Cursor cur = App.database.rawQuery("SELECT Data, Position FROM playlist order by Position", null);
        while (cur.moveToNext()) {
            // A null Data column is read as "". That matches no source pattern and splits into one
            // blank line, so the row adds no entries.
            String data = cur.getString(0) == null ? "" : cur.getString(0);
            String name = context.getString(R.string.listName, cur.getInt(1));
            // A saved source is data whose first character is {, [ or & and whose last is }, ] or
            // &. Group 2 holds everything between them. The opening and closing marks are checked
            // separately, so "{x]" also matches.
            Matcher matcher = Pattern.compile("^([{\\[&])(.*)[}\\]&]$").matcher(data);
            if (matcher.find()) {
                String source = matcher.group(2);
                // An & source is a code and becomes MainUrl + "/redirect.php?id=" +
                // computeHash(code). A {demo} source, in any letter case, becomes the demo
                // playlist URL. Every other matched source is exported unchanged.
                if (matcher.group(1).equals("&"))
                    source = context.getString(R.string.MainUrl) + "/redirect.php?id=" + computeHash(source);
                else if (matcher.group(1).equals("{") && source.equalsIgnoreCase("demo"))
                    source = context.getString(R.string.MainUrl) + "/lst/demo.m3u8";
                entries.add(new String[]{name, source});
            } else {
                String title = name;
                for (String line : data.split("\n")) {
                    line = line.trim();
                    if (line.startsWith("#EXTINF")) title = line.substring(line.indexOf(',') + 1).trim();
                    else if (!line.isEmpty() && !line.startsWith("#")) {
                        entries.add(new String[]{title, line});
                        title = name;
                    }
                }
            }
        }
        cur.close();
        // Formats below 2 start with the #EXTM3U header and put an "#EXTINF:-1,name" line before
        // each URL, so 0 and 1 produce identical text. Format 2 writes name=URL, and every other
        // value writes bare URLs.
        StringBuilder out = new StringBuilder(format < 2 ? "#EXTM3U\n" : "");
        for (String[] entry : entries) {
            if (format < 2) out.append("#EXTINF:-1,").append(entry[0]).append("\n").append(entry[1]).append("\n");
            else if (format == 2) out.append(entry[0]).append("=").append(entry[1]).append("\n");
            else out.append(entry[1]).append("\n");
        }
        return out.toString();
    }

    /**
     * Writes text to file as UTF-8, replacing what it held.
     */
    static void writeToFile(String text, File file) {
        // Write errors are only printed, so the caller cannot tell whether the file was replaced.
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write(text.getBytes(Charset.forName("UTF-8")));
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the ad banner of the activity's layout and sets the full-screen flags.
     */
    static void initActivity(AppCompatActivity activity) {
        loadAd(activity);
        refreshActivity(activity);
    }

    /**
     * Sets the full-screen flags MainActivity sets in hideSystemUi.
     */
    static void refreshActivity(Activity activity) {
        // IMMERSIVE_STICKY lets a swipe reveal the navigation bar briefly before it hides again.
        // LAYOUT_STABLE with LAYOUT_HIDE_NAVIGATION lays content out as if the bar were hidden, so
        // content does not jump when the bar shows.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    /**
     * Orders playlists by ascending id. getId returns a boxed Integer, hence compareTo.
     */
    public static class ChannelComparator implements Comparator<Playlist> {

        @Override
        public int compare(Playlist one, Playlist two) {
            return one.getId().compareTo(two.getId());
        }

    }

    /**
     * The fetched text, or the error message when isError is set; isError may be null.
     */
    static class FetchResult {
        final String text;
        /**
         * Boxed, so it can be true, false or null; check for null before unboxing.
         */
        public final Boolean isError;

        FetchResult(String text, Boolean isError) {
            this.text = text;
            this.isError = isError;
        }

    }

    /**
     * Holder for one parsed channel. logo, group, epg and tvgId start as "", url and name start
     * null, and index starts at 0.
     */
    static class Channel {
        private int index;
        private String url;
        private String name;
        private String logo = "";
        private String group = "";
        private String epg = "";
        private String tvgId = "";

        public String getEpg() {
            return epg;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setEpg(String epg) {
            this.epg = epg;
        }

        public int getIndex() {
            return index;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        void setLogo(String logo) {
            this.logo = logo;
        }

        String getLogo() {
            return logo;
        }

        void setTvgId(String tvgId) {
            this.tvgId = tvgId;
        }

        String getTvgId() {
            return tvgId;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        String getGroup() {
            return group;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

    }

    /**
     * One saved playlist: its source url, options, id, list position (sortOrder), title and
     * channels, plus a changes string and a ChangeEntry list. Callers that modify a list returned
     * by a getter modify the playlist itself.
     */
    static class Playlist {
        private final ArrayList<Channel> channels = new ArrayList<>();
        private String url;
        private String options;
        private int id;
        private int sortOrder;
        private String title;

        String getTitle() {
            return title;
        }

        void setTitle(String title) {
            this.title = title;
        }

        public void addChannel(Channel channel) {
            channels.add(channel);
        }

        public void setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
        }

        public ArrayList<Channel> getChannels() {
            return channels;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Channel does not override equals, so this removes the first element that is the same
         * instance. A different instance with equal fields is left in place.
         */
        public void removeChannel(Channel value) {
            this.channels.remove(value);
        }

        public String getUrl() {
            return url;
        }

        public void setOptions(String options) {
            this.options = options;
        }

        public int getSortOrder() {
            return sortOrder;
        }

        public String getOptions() {
            return options;
        }

        public Integer getId() {
            return id;
        }

        /**
         * changes and changeEntries are independent; setting one never updates the other.
         */
        private String changes;
        private final ArrayList<ChangeEntry> changeEntries = new ArrayList<>();

        String getChanges() {
            return changes;
        }

        void setChanges(String changes) {
            this.changes = changes;
        }

        ArrayList<ChangeEntry> getChangeEntries() {
            return changeEntries;
        }

        void addChange(ChangeEntry entry) {
            changeEntries.add(entry);
        }

        void removeChange(ChangeEntry entry) {
            changeEntries.remove(entry);
        }

    }

    /**
     * One stored channel change: type 0 delete, 1 edit, 2 add.
     */
    static class ChangeEntry {
        private int type;
        private String name;
        private String link;
        private String newName;
        private String newLink;
        private String position;
        private String group;

        int getType() {
            return type;
        }

        void setType(int type) {
            this.type = type;
        }

        String getName() {
            return name;
        }

        void setName(String name) {
            this.name = name;
        }

        String getLink() {
            return link;
        }

        void setLink(String link) {
            this.link = link;
        }

        String getNewName() {
            return newName;
        }

        void setNewName(String newName) {
            this.newName = newName;
        }

        String getNewLink() {
            return newLink;
        }

        void setNewLink(String newLink) {
            this.newLink = newLink;
        }

        String getPosition() {
            return position;
        }

        void setPosition(String position) {
            this.position = position;
        }

        String getGroup() {
            return group;
        }

        void setGroup(String group) {
            this.group = group;
        }
    }

    /**
     * Orders playlists by their list position.
     */
    static class PlaylistOrderComparator implements Comparator<Playlist> {

        @Override
        public int compare(Playlist one, Playlist two) {
            // Integer.compare avoids the overflow that subtracting two far-apart sort orders could
            // give.
            return Integer.compare(one.getSortOrder(), two.getSortOrder());
        }

    }
}
