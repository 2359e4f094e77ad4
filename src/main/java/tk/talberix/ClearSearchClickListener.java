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
        activity.perseiLayout.b();
        activity.alphabetSpinner.a();
        activity.languageSpinner.a();
        activity.searchEdit.setText("");
        activity.gridView.requestFocusFromTouch();
        if (activity.channelAdapter.lastChannelPos >= 0) {
            activity.gridView.setSelection(
                activity.channelAdapter.prefs.indexOf(activity.channelList.get(activity.channelAdapter.lastChannelPos)) + 1);
        }
        activity.hideSystemUi();
    }
}
