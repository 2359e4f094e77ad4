/*
 * Checks AddPlaylist's input on save. Valid input recolours namePanel green on dark blue.
 * Otherwise namePanel is shown, the state is refreshed and the current tab's widget is clicked
 * again.
 */
package tk.talberix;

import android.graphics.Color;
import android.view.View;

class SaveClickListener implements View.OnClickListener {
    final AddPlaylist playlist;

    SaveClickListener(AddPlaylist playlist) {
        this.playlist = playlist;
    }

    @Override
    public void onClick(View view) {
        if (playlist.isInputValid()) {
            playlist.setViewColors(playlist.namePanel, Color.parseColor("#2ecc71"), Color.parseColor("#34495e"));
        } else {
            playlist.namePanel.setVisibility(View.VISIBLE);
            playlist.refreshState();
            playlist.tabHost.getTabWidget().getChildAt(playlist.currentTab).performClick();
        }
    }
}
