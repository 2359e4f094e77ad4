/*
 * A long press on the spinner becomes a long press of the playlistContainer row at the spinner's
 * selected index.
 */
package tk.talberix;

import android.view.View;

class SpinnerLongClickListener implements View.OnLongClickListener {
    final MainActivity activity;

    SpinnerLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        int listId = activity.playlistSpinner.getSelectedIndex();
        View listAt = activity.playlistContainer.getChildAt(listId);
        listAt.performLongClick();
        return true;
    }
}
