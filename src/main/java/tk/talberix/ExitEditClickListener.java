package tk.talberix;

import android.view.View;

/**
 * Hides the yes/no bar and restores the edit and delete buttons.
 */
class ExitEditClickListener implements View.OnClickListener {
    final channelInformation info;

    ExitEditClickListener(channelInformation info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        info.yesNoBar.setVisibility(View.GONE);
        info.deleteButton.setVisibility(View.VISIBLE);
        info.editButton.setVisibility(View.VISIBLE);
        // Focus returns to the clicked view so D-pad navigation keeps a focus target.
        v.requestFocus();
    }
}
