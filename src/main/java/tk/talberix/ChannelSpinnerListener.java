package tk.talberix;

import tk.talberix.ui.bfiptv.CustomSpinner;

 class ChannelSpinnerListener implements CustomSpinner.ItemSelectedListener {
    final MainActivity MainActivity;

    ChannelSpinnerListener(final MainActivity MainActivity) {
        this.MainActivity = MainActivity;
    }

    @Override
    public void onItemSelected(final Object text, final boolean b) {
        if (!b) {
            MainActivity.channelAdapter.filterByLanguage((String) text, MainActivity.mainList);
        }
        else {
            MainActivity.channelAdapter.filterByGroup(MainActivity.mainList);
        }
        // Clears the alphabet spinner's highlight because the two filters replace each other.
        MainActivity.alphabetSpinner.resetSelection();
        MainActivity.textWatcherEnabled = false;
        MainActivity.searchEdit.setText((CharSequence)"");
        MainActivity.textWatcherEnabled = true;
    }
}
