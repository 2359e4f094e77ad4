package tk.talberix;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class ChannelClickListener implements View.OnClickListener {
    final MainActivity activity;

    ChannelClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View currentPlaylist) {
        // The clicked view's index in the container must match its index in activity.playlists.
        int playlistPosition = activity.playlistContainer.indexOfChild(currentPlaylist);
        if (activity.statusLabel != null) activity.statusLabel.setTextColor(Color.WHITE);
        // The first child of the row must be a TextView. It turns yellow as the active marker, and
        // the previous one goes back to white.
        activity.statusLabel = (TextView) ((LinearLayout) currentPlaylist).getChildAt(0);
        activity.statusLabel.setTextColor(Color.parseColor("#f1c40f"));
        activity.new LoadChannelsTask().execute(activity.playlists.get(playlistPosition));
        // Stores sortOrder, not id, as the current and last-used list id.
        activity.currentListId = activity.playlists.get(playlistPosition).getSortOrder();
        activity.prefs.setLastPlaylistId(activity.currentListId);
        activity.listSpinner.a(activity.indexOfPlaylist(activity.currentListId));

    }
}
