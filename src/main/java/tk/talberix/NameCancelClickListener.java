package tk.talberix;

import android.view.View;

class NameCancelClickListener implements View.OnClickListener {
    final AddPlaylist playlist;

    NameCancelClickListener(AddPlaylist playlist) {
        this.playlist = playlist;
    }

    @Override
    public void onClick(View view) {
        // Cancelling from here identifies addButton as the source.
        playlist.AddOrCancel(playlist.addButton);
    }
}
