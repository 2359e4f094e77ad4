/*
 * Selects, in the channel grid, the filtered-list index of the current channel plus one; channel
 * number 0, or a channel filtered out (index -1), gives 0.
 */
package tk.talberix;

class GridSelectRunnable implements Runnable {
    final ScrollSelectListener owner;

    GridSelectRunnable(ScrollSelectListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.activity.gridView.setSelection(owner.owner.activity.channelNumber != 0
                ? owner.owner.activity.channelAdapter.filtered.indexOf(owner.owner.activity.channelList.get(owner.owner.activity.channelNumber - 1)) + 1
                : 0);
    }
}
