/*
 * Handles the group screen's confirm click. If the activity reports the name as changed, it shows
 * the confirm buttons in place of the save button with the two given colours; otherwise it only
 * makes the delete button visible again.
 */
package tk.talberix;

import android.graphics.Color;
import android.view.View;

/**
 * Checks if group name changed and shows save/confirm buttons or restores delete button.
 */
class AddGroupConfirmClickListener implements View.OnClickListener {
    final AddGroupActivity activity;

    AddGroupConfirmClickListener(AddGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.isNameChanged()) {
            activity.showConfirmButtons(activity.saveButton,
                    Color.parseColor("#2ecc71"),
                    Color.parseColor("#34495e"));
        } else {
            activity.deleteButton.setVisibility(View.VISIBLE);
        }
    }
}
