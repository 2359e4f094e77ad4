package tk.talberix;

import tk.talberix.ui.bfiptv.CustomSpinner;

class SearchSpinnerListener implements CustomSpinner.ItemSelectedListener {
    final MainActivity MainActivity;

    SearchSpinnerListener(MainActivity MainActivity) {
        this.MainActivity=MainActivity;
    }

    @Override
    public void onItemSelected(Object obj, boolean z) {
        if (!z) {
            // A false flag means a single item was picked, so only its first character is used as
            // the filter letter; an empty label would throw here.
            MainActivity.channelAdapter.filterByLetter(obj.toString().charAt(0), MainActivity.mainList);
        } else {
            MainActivity.channelAdapter.filterByGroup(MainActivity.mainList);
        }
        // Letter and language filters are exclusive, so picking here clears the other spinner's
        // highlight.
        MainActivity.languageSpinner.resetSelection();
        // The watcher is muted while the search box is cleared so the empty text does not trigger
        // a second filter pass.
        MainActivity.textWatcherEnabled = false;
        MainActivity.searchEdit.setText("");
        MainActivity.textWatcherEnabled = true;

    }
}
