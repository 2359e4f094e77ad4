/*
 * Copies the grid's selected position into the channel adapter's last checked position, or -1 when
 * nothing is selected, and redraws so the highlight follows.
 */
package tk.talberix;

import android.view.View;
import android.widget.AdapterView;

class GridSelectionListener implements AdapterView.OnItemSelectedListener {
    final MainActivity activity;

    GridSelectionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A selection without a view is ignored and the previous highlight stays.
        if (view == null) return;
        activity.channelAdapter.setLastCheckedPosition(position);
        activity.channelAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        activity.channelAdapter.setLastCheckedPosition(-1);
        activity.channelAdapter.notifyDataSetChanged();
    }
}
