/*
 * Turns a spinner choice into a click. The extra entry after all playlists clicks addListButton,
 * and any other position clicks the playlistContainer row at that index.
 */
package tk.talberix;

import android.view.View;

import com.jaredrummler.materialspinner.MaterialSpinner;

class SpinnerItemListener implements MaterialSpinner.OnItemSelectedListener<String> {
    final MainActivity activity;

    SpinnerItemListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(MaterialSpinner spinner, int position, long id, String item) {
        if (position == activity.playlists.size()) {
            activity.addListButton.performClick();
        }
        else {
            // Spinner positions are used directly as container row indexes.
            View listAt = activity.playlistContainer.getChildAt(position);
            listAt.performClick();
        }
    }
}
