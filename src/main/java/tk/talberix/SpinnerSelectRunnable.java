package tk.talberix;

class SpinnerSelectRunnable implements Runnable {
    final ScrollSelectListener owner;

    SpinnerSelectRunnable(ScrollSelectListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Selects the grid cell after the last played channel; the +1 skips the first cell, and 0
        // is used when no channel exists.
        owner.owner.activity.gridView.setSelection(owner.owner.activity.playlistPos != 0
                ? owner.owner.activity.channelAdapter.filtered.indexOf(owner.owner.activity.channelList.get(owner.owner.activity.playlistPos - 1)) + 1
                : 0);
    }
}
