package tk.talberix;

import android.view.View;

class AddGroupSaveYesClickListener implements View.OnClickListener {
    final AddGroupActivity activity;

    AddGroupSaveYesClickListener(AddGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Passing saveButton makes AddOrCancel take its save path.
        activity.AddOrCancel(activity.saveButton);
    }
}
