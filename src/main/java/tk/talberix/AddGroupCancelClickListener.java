package tk.talberix;

import android.view.View;

class AddGroupCancelClickListener implements View.OnClickListener {
    final AddGroupActivity activity;

    AddGroupCancelClickListener(AddGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Passing saveButton tells AddOrCancel which control triggered the cancel.
        activity.AddOrCancel(activity.saveButton);
    }
}
