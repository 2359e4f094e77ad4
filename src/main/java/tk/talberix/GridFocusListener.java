package tk.talberix;

import android.view.View;

/**
 * Keeps the selected channel marked when the channel list loses focus.
 */
class GridFocusListener implements View.OnFocusChangeListener {
    final MainActivity activity;

    GridFocusListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // -1 means nothing is selected, so there is nothing to mark.
        if (!hasFocus && activity.gridView.getSelectedItemPosition() != -1) {
            activity.channelAdapter.markSelected(activity.gridView.getSelectedView());
        }
    }
}
