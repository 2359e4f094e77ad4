/*
 * A click opens the dropdown of MainActivity's playlistSpinner through expand.
 */
package tk.talberix;

import android.view.View;

class DropdownClickListener implements View.OnClickListener {
    final MainActivity activity;

    DropdownClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.playlistSpinner.expand();
    }
}
