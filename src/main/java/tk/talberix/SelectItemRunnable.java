package tk.talberix;

/**
 * Selects a channel in the grid; the index is offset by one from the channel position.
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
        owner.owner.activity.gridView.setSelection(position + 1);
    }
}
