/*
 * Opens PositionChooser for a result with request code 8974. It passes the current list position
 * and a count one higher than the number_of_lists extra.
 */
package tk.talberix;

import android.content.Intent;
import android.view.View;

class PositionChooserClickListener implements View.OnClickListener {
    final AddPlaylist playlist;

    PositionChooserClickListener(AddPlaylist playlist) {
        this.playlist = playlist;
    }

    @Override
    public void onClick(View v) {
        // When number_of_lists is absent, -1 + 1 sends 0; with 4 lists it sends 5.
        playlist.startActivityForResult(new Intent(playlist, PositionChooser.class)
                .putExtra("pos_selected", playlist.listPosition)
                .putExtra("PlaylistInDbCount", playlist.getIntent().getIntExtra("number_of_lists", -1) + 1), 8974);
    }
}
