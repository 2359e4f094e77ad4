package tk.talberix;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final AddPlaylist playlist;

    DismissClickListener(AddPlaylist playlist) {
        this.playlist = playlist;
    }

    @Override
    public void onClick(View view) {
        // Cancelling from here identifies deleteButton as the source.
        playlist.AddOrCancel(playlist.deleteButton);
    }
}
