package tk.talberix;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the channel grid by the typed name within the selected group.
 */
class SearchTextWatcher implements TextWatcher {
    final MainActivity activity;

    SearchTextWatcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        if (!activity.textWatcherEnabled) return;
        // The name filter replaces the letter and language filters.
        activity.alphabetSpinner.resetSelection();
        activity.languageSpinner.resetSelection();
        activity.channelAdapter.filterByName(s.toString().toLowerCase(), activity.mainList);
    }
}
