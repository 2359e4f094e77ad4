/*
 * Answers "no" to the save prompt. It hides the yes/no row, shows the save and delete buttons
 * again, puts originalName back into nameField and re-enables save.
 */
package tk.talberix;

import android.view.View;

class AddGroupSaveNoClickListener implements View.OnClickListener {
    final AddGroupActivity activity;

    AddGroupSaveNoClickListener(AddGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.yesNoLayout.setVisibility(View.GONE);
        activity.saveButton.setVisibility(View.VISIBLE);
        activity.deleteButton.setVisibility(View.VISIBLE);
        activity.nameField.setText(activity.originalName);
        activity.saveButton.setEnabled(true);
    }
}
