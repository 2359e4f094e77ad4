package tk.talberix;

import android.Manifest;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.regex.Pattern;

import javax.net.ssl.SSLHandshakeException;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

final class AppUtils {
    static final Pattern playlistFilePattern = Pattern.compile("(.+)(\\.(m3u|txt|m3u8))$");

    /**
     * Reads the whole file as UTF-8 and ends every line, including the last, with "\n", so
     * "a\r\nb" comes back as "a\nb\n". The reader is closed only when reading succeeds.
     */
    static String readFile(File file) throws IOException {
        FileInputStream inputStream = new FileInputStream(file);
        InputStreamReader streamReader = new InputStreamReader(inputStream, Charset.forName("UTF-8"));
        BufferedReader bufferedReader = new BufferedReader(streamReader);
        StringBuilder result = new StringBuilder();
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            result.append(line);
            result.append("\n");
        }
        bufferedReader.close();
        return result.toString();
    }

    /**
     * Maps two network failures to short user-facing text; any other exception yields its
     * localized message, which may be null.
     */
    public static String describeError(Exception e) {
        if (e instanceof SSLHandshakeException) return "Wrong time and date settings";
        if (e instanceof SocketTimeoutException) return "Timeout";
        return e.getLocalizedMessage();
    }

    /**
     * Returns a lowercase 32-character hex string, or null if MD5 is unavailable. The input is
     * upper-cased first, so "abc" and "ABC" give the same result.
     */
    static String computeHash(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] data = digest.digest(input.toUpperCase()
                    .getBytes(Charset.forName("UTF-8")));
            StringBuilder hexString = new StringBuilder();
            // Each byte becomes exactly two hex digits, so the string is always 32 characters long
            // and indices 10 and 15 always exist.
            for (byte aData : data) hexString.append(String.format("%02x", aData));
            // swap the hex characters at positions 10 and 15 before hashing again
            char a = hexString.charAt(15);
            char b = hexString.charAt(10);
            hexString.setCharAt(10, a);
            hexString.setCharAt(15, b);
            // The same digest instance is reused; digest() resets it, so the second hash does not
            // depend on the first input.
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
     * Expects the activity's layout to contain R.id.adView; the cast fails if that view is not an
     * AdView.
     */
    static void loadAd(androidx.appcompat.app.m activity) {
        AdView adViewMain = (AdView) activity.findViewById(R.id.adView);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        adViewMain.loadAd(adRequest);
    }

    /**
     * Reports true whenever read access to external storage is not granted.
     */
    static boolean isStoragePermissionDenied(Context context) {
        return a.f.a.a_2.a(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PERMISSION_GRANTED;
    }

    /**
     * Orders playlists by ascending id. getId() boxes the int, so compareTo never sees null.
     */
    public static class ChannelComparator implements Comparator<Playlist> {

        @Override
        public int compare(Playlist one, Playlist two) {
            return one.getId().compareTo(two.getId());
        }

    }

    /**
     * Pairs a name with a Boolean flag; the flag may be null.
     */
    static class NamedFlag {
        final String name;
        public final Boolean flag;

        NamedFlag(String name, Boolean flag) {
            this.name = name;
            this.flag = flag;
        }

    }

    /**
     * Logo, group, epg and tvgId default to "" rather than null; url and name stay null until set.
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
     * The channel list is created once and returned directly by getChannels, so callers change
     * this playlist's contents in place.
     */
    static class Playlist {
        private final ArrayList<Channel> channels = new ArrayList<>();
        private String url;
        private String userAgent;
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
         * Removes the first entry equal to value; Channel does not override equals, so this
         * matches by identity.
         */
        public void removeChannel(Channel value) {
            this.channels.remove(value);
        }

        public String getUrl() {
            return url;
        }

        public void setUserAgent(String userAgent) {
            this.userAgent = userAgent;
        }

        public int getSortOrder() {
            return sortOrder;
        }

        public String getUserAgent() {
            return userAgent;
        }

        public Integer getId() {
            return id;
        }

    }
}
