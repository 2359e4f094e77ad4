/*
 * Backs out of a pending group deletion: it hides the yes/no layout and the delete text, and shows
 * the delete button again so deletion can be started over.
 */
package tk.talberix;

import android.view.View;

/**
 * Hides the yes/no bar and restores the delete button.
 */
class AddGroupDeleteNoClickListener implements View.OnClickListener {
    final AddGroupActivity activity;

    AddGroupDeleteNoClickListener(AddGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.yesNoLayout.setVisibility(View.GONE);
        activity.deleteButton.setVisibility(View.VISIBLE);
        activity.deleteText.setVisibility(View.GONE);
    }
}
