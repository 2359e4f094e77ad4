/*
 * Resets the search header: it collapses the panel, clears both filter spinners and the search
 * text, refocuses the grid and hides the system UI.
 */
package tk.talberix;

import android.view.View;

/**
 * Clears the search input and filters and re-selects the last played channel in the list.
 */
class ClearSearchClickListener implements View.OnClickListener {
    final MainActivity activity;

    ClearSearchClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.perseiLayout.collapse();
        activity.alphabetSpinner.resetSelection();
        activity.languageSpinner.resetSelection();
        activity.searchEdit.setText("");
        activity.gridView.requestFocusFromTouch();
        // The selected channel is looked up in the filtered list and offset by one past grid
        // position 0. For example, filtered index 4 selects position 5, and a channel filtered out
        // gives -1 + 1, which is position 0.
        if (activity.channelAdapter.currentSelectedChannel >= 0) {
            activity.gridView.setSelection(
                activity.channelAdapter.filtered.indexOf(activity.channelList.get(activity.channelAdapter.currentSelectedChannel)) + 1);
        }
        activity.hideSystemUi();
    }
}
