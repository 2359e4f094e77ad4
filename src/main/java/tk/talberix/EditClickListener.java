/*
 * Switches AddPlaylist from showInputButton to the name panel for a new list. The name is
 * prefilled as the listName string for nextNumber, that number is shown in numberLabel, and
 * initialText goes into the current tab's field.
 */
package tk.talberix;

import android.view.View;

class EditClickListener implements View.OnClickListener {
    final AddPlaylist playlist;

    EditClickListener(AddPlaylist playlist) {
        this.playlist = playlist;
    }

    @Override
    public void onClick(View view) {
        playlist.showInputButton.setVisibility(View.GONE);
        playlist.namePanel.setVisibility(View.VISIBLE);
        playlist.namePanel.requestFocus();
        playlist.refreshState();
        playlist.nameEdit.setText(playlist.getString(R.string.listName, playlist.nextNumber));
        playlist.numberLabel.setText(String.valueOf(playlist.nextNumber));
        // Any tab other than 0 uses the second field, and clicking the second tab's widget brings
        // that tab to the front.
        if (playlist.currentTab == 0)
            playlist.firstTabField.setText(playlist.initialText);
        else {
            playlist.secondTabField.setText(playlist.initialText);
            playlist.tabHost.getTabWidget().getChildAt(1).performClick();
        }
        playlist.namePanel.setEnabled(true);
    }
}
