/*
 * Reacts to a letter pick by filtering the channel adapter by that letter, or by group for the
 * "all" entry, then resets the language spinner and empties the search box.
 */
package tk.talberix;

import tk.talberix.ui.bfiptv.CustomSpinner;

class LetterSpinnerListener implements CustomSpinner.ItemSelectedListener {
    final MainActivity activity;

    LetterSpinnerListener(MainActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onItemSelected(Object item, boolean isAll) {
        if (!isAll) {
            // Only the first character of the item's string form is used, so an item "Ab" filters
            // by 'A'; the string must not be empty.
            activity.channelAdapter.filterByLetter(item.toString().charAt(0), activity.mainList);
        } else {
            activity.channelAdapter.filterByGroup(activity.mainList);
        }
        activity.languageSpinner.resetSelection();
        activity.textWatcherEnabled = false;
        activity.searchEdit.setText("");
        activity.textWatcherEnabled = true;

    }
}
