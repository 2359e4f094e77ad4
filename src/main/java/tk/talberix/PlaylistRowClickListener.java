/*
 * Makes a tapped playlistContainer row the active playlist. The old label goes back to white, and
 * the row's first child label turns yellow and is remembered. LoadPlaylistTask then loads that
 * playlist, and its id is saved as the current and last-used list and selected in the spinner.
 */
package tk.talberix;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class PlaylistRowClickListener implements View.OnClickListener {
    final MainActivity activity;

    PlaylistRowClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View currentPlaylist) {
        // The row's index in the container is also its index in playlists, so the two must stay in
        // the same order.
        int playlistPosition = activity.playlistContainer.indexOfChild(currentPlaylist);
        if (activity.activePlaylistLabel != null) activity.activePlaylistLabel.setTextColor(Color.WHITE);
        activity.activePlaylistLabel = (TextView) ((LinearLayout) currentPlaylist).getChildAt(0);
        activity.activePlaylistLabel.setTextColor(Color.parseColor("#f1c40f"));
        activity.new LoadPlaylistTask().execute(activity.playlists.get(playlistPosition));
        activity.currentListId = activity.playlists.get(playlistPosition).getId();
        activity.prefs.setLastPlaylistId(activity.currentListId);
        activity.playlistSpinner.setSelectedIndex(activity.indexOfPlaylist(activity.currentListId));

    }
}
