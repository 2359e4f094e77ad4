/*
 * Selects tab index in AddPlaylist. It hides the previous indicator and resets its background,
 * shows this tab's indicator with the click colour, and switches the tab host. It then shows the
 * name panel only for valid input and saves index as the last used tab.
 */
package tk.talberix;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final AddPlaylist playlist;
    final int index;
    final UserPrefs prefs;

    TabClickListener(AddPlaylist playlist, int index, UserPrefs prefs) {
        this.playlist = playlist;
        this.index = index;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View view) {
        if (playlist.selectedIndicator != null) {
            playlist.selectedIndicator.setVisibility(View.INVISIBLE);
            ((View) playlist.selectedIndicator.getParent()).setBackgroundResource(R.drawable.bg_selector);
        }

        // The rv_effectClick view inside the tapped tab becomes the indicator that the next click
        // hides.
        playlist.selectedIndicator = view.findViewById(R.id.rv_effectClick);
        playlist.selectedIndicator.setVisibility(View.VISIBLE);
        playlist.tabHost.setCurrentTab(index);
        view.setBackgroundResource(R.color.widgets_add_playlist_click);
        playlist.selectedTab = index;
        playlist.namePanel.setVisibility(playlist.isInputValid() ? View.VISIBLE : View.GONE);
        if (playlist.isLiveUpdate) playlist.refreshState();
        prefs.setLastAddPlaylistTab(index);
    }
}
