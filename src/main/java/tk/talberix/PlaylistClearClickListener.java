/*
 * Clears AddPlaylist's search text and hides the clear button. Once the screen is ready, it also
 * recomputes whether submit is shown and its state.
 */
package tk.talberix;

import android.view.View;

class PlaylistClearClickListener implements View.OnClickListener {
    final AddPlaylist playlist;

    PlaylistClearClickListener(AddPlaylist playlist) {
        this.playlist = playlist;
    }

    @Override
    public void onClick(View v) {
        playlist.searchText = "";
        playlist.clearButton.setVisibility(View.GONE);
        // The ready check keeps the button untouched during setup, as in the text watchers.
        if (playlist.ready) {
            playlist.submitButton.setVisibility(playlist.isInputValid() ? View.VISIBLE : View.GONE);
            playlist.updateButtonState();
        }
    }
}
