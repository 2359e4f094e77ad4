package tk.talberix;

import android.graphics.Color;
import android.view.View;

class ValidateClickListener implements View.OnClickListener {
    final AddPlaylist playlist;

    ValidateClickListener(AddPlaylist playlist) {
        this.playlist = playlist;
    }

    @Override
    public void onClick(View view) {
        playlist.deleteButton.setVisibility(View.GONE);
        // Hides the delete button, then recolours it between red and green.
        playlist.applyConfirmState(playlist.deleteButton, Color.parseColor("#e74c3c"), Color.parseColor("#2ecc71"));
    }
}
