package tk.talberix;

class FocusSelectionRunnable implements Runnable {
    final MainActivity activity;
    final int index;

    FocusSelectionRunnable(MainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        activity.gridView.requestFocusFromTouch();
        // A nonzero index selects the grid cell of the entry at index of channelList (the grid's
        // header cell comes first).
        if (index != 0) {
            activity.gridView.setSelection(activity.channelAdapter.filtered.indexOf(activity.channelList.get(index)) + 1);
        }
    }
}
