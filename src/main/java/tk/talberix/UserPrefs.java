/*
 * Keeps the last playlist id, group name, channel position and add-playlist tab in the private
 * "DataUser" preferences. Every setter writes asynchronously through one shared editor.
 */
package tk.talberix;

import android.content.Context;
import android.content.SharedPreferences;

class UserPrefs {

    private final SharedPreferences prefs;
    /**
     * One editor is shared by all setters. Each setter calls apply right after its puts.
     */
    private final SharedPreferences.Editor editor;

    UserPrefs(Context context) {
        prefs = context.getSharedPreferences("DataUser", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.apply();
    }

    int getLastChannelPos() {
        // Returns -1 when no channel is saved, including right after a change of playlist.
        return prefs.getInt("posLastChannel", -1);
    }

    void setLastAddPlaylistTab(int pos) {
        editor.putInt("lastAddPlatlistTabPos", pos);
        editor.apply();
    }

    void setLastGroupName(String group) {
        editor.putString("nameLastGroup", group);
        editor.apply();
    }

    String getLastGroupName() {
        // Returns null when no group is saved, including after setLastPlaylistId switches
        // playlists.
        return prefs.getString("nameLastGroup", null);
    }

    void setLastChannelPos(int pos) {
        editor.putInt("posLastChannel", pos);
        editor.apply();
    }

    int getLastAddPlaylistTab() {
        // Defaults to tab 0 on first use.
        return prefs.getInt("lastAddPlatlistTabPos", 0);
    }


    /**
     * Switching to a different playlist clears the saved group and channel, since they belonged to
     * the old one. Saving the same id returns early and keeps them.
     */
    void setLastPlaylistId(int playlistId) {
        if (getLastPlaylistId() == playlistId) {
            return;
        }

        editor.putInt("idLastPlaylist", playlistId);

        // Stores null for the group, and getLastGroupName then returns null.
        editor.putString("nameLastGroup", null);
        editor.remove("posLastChannel");
        editor.apply();
    }

    int getLastPlaylistId() {
        return prefs.getInt("idLastPlaylist", -1);
    }
}
