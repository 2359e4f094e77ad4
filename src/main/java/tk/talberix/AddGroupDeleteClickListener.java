package tk.talberix;

import android.graphics.Color;
import android.view.View;

/**
 * Hides the save button and shows yes/no confirm buttons for group deletion.
 */
class AddGroupDeleteClickListener implements View.OnClickListener {
    final AddGroupActivity activity;

    AddGroupDeleteClickListener(AddGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.saveButton.setVisibility(View.GONE);
        // Delete confirmation uses red for yes and green for no.
        activity.showConfirmButtons(activity.deleteButton, Color.parseColor("#e74c3c"), Color.parseColor("#2ecc71"));
    }
}
