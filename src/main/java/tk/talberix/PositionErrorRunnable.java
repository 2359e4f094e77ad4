package tk.talberix;

/**
 * Displays position-out-of-range error on the position EditText
 * via Handler.postDelayed after the user stops typing.
 */
class PositionErrorRunnable implements Runnable {
    final PositionTextWatcher owner;
    final int position;

    PositionErrorRunnable(PositionTextWatcher owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        // Shows e.g. "0 outside range 1-25"; rangeMessage already starts with a space.
        owner.info.positionEdit.setError(position + owner.rangeMessage);
        // Cleared so the watcher knows no error is pending.
        owner.info.errorRunnable = null;
    }
}
