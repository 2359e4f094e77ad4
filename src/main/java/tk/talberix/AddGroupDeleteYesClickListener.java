package tk.talberix;

import android.view.View;

/**
 * Runs the add/cancel action with the delete button as the source.
 */
class AddGroupDeleteYesClickListener implements View.OnClickListener {
    final AddGroupActivity activity;

    AddGroupDeleteYesClickListener(AddGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Passing deleteButton makes AddOrCancel take its delete path.
        activity.AddOrCancel(activity.deleteButton);
    }
}
