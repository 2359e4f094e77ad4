package tk.talberix;

/**
 * Selects a channel in the grid: the cell of the channel at position, after the header cell.
 */
class SelectItemRunnable implements Runnable {

    final ScrollToPlaylistRunnable owner;
    final int position;

    SelectItemRunnable(ScrollToPlaylistRunnable owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        owner.owner.activity.gridView.requestFocusFromTouch();
        MainActivity activity = owner.owner.activity;
        activity.gridView.setSelection(activity.channelAdapter.filtered.indexOf(activity.channelList.get(position)) + 1);
    }
}
