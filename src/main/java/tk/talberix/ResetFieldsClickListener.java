/*
 * Cancels a pending edit. It hides the yes/no bar, shows the edit and delete buttons, refills the
 * name, URL and position fields from the values the screen opened with (the name trimmed, the
 * position one-based) and refocuses the clicked view.
 */
package tk.talberix;

import android.view.View;

/**
 * Restores original field values and hides the yes/no bar (cancels editing).
 */
class ResetFieldsClickListener implements View.OnClickListener {
    final channelInformation info;

    ResetFieldsClickListener(channelInformation info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        info.yesNoBar.setVisibility(View.GONE);
        info.editButton.setVisibility(View.VISIBLE);
        info.deleteButton.setVisibility(View.VISIBLE);
        info.nameEdit.setText(info.channelName.trim());
        info.urlEdit.setText(info.channelUrl);
        info.positionEdit.setText(String.valueOf(info.channelPosition + 1));
        v.requestFocus();
    }
}
