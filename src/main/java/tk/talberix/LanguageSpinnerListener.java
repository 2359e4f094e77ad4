/*
 * Reacts to a language pick in a spinner by filtering the activity's channel adapter over its main
 * list. A language filters by that language and the "all" entry filters by group; either way the
 * letter spinner is reset and the search box emptied.
 */
package tk.talberix;

import tk.talberix.ui.bfiptv.CustomSpinner;

 class LanguageSpinnerListener implements CustomSpinner.ItemSelectedListener {
    final MainActivity activity;

    LanguageSpinnerListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(final Object item, final boolean isAll) {
        if (!isAll) {
            activity.channelAdapter.filterByLanguage((String) item, activity.mainList);
        }
        else {
            activity.channelAdapter.filterByGroup(activity.mainList);
        }
        activity.alphabetSpinner.resetSelection();
        // The search box is emptied only while textWatcherEnabled is false, and the flag is set
        // back to true right after.
        activity.textWatcherEnabled = false;
        activity.searchEdit.setText("");
        activity.textWatcherEnabled = true;
    }
}
