package tk.talberix;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the save button only while the name differs from the one the screen opened with.
 */
class AddGroupNameWatcher implements TextWatcher {
    final AddGroupActivity activity;

    AddGroupNameWatcher(AddGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.saveButton.setVisibility(activity.isNameChanged() ? View.VISIBLE : View.GONE);
    }
}
