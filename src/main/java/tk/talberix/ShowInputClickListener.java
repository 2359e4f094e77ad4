/*
 * Replaces showInputButton with validateButton, moves focus onto it and refreshes AddPlaylist's
 * state.
 */
package tk.talberix;

import android.view.View;

class ShowInputClickListener implements View.OnClickListener {
    final AddPlaylist playlist;

    ShowInputClickListener(AddPlaylist playlist) {
        this.playlist = playlist;
    }

    @Override
    public void onClick(View view) {
        playlist.showInputButton.setVisibility(View.GONE);
        playlist.validateButton.setVisibility(View.VISIBLE);
        playlist.validateButton.requestFocus();
        playlist.refreshState();
    }
}
