/*
 * Gives the main activity's channel grid focus in touch mode and selects the second cell, at index
 * 1.
 */
package tk.talberix;

class FocusRequestRunnable implements Runnable {

    final MainActivity.LoadPlaylistTask owner;

    FocusRequestRunnable(MainActivity.LoadPlaylistTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.gridView.requestFocusFromTouch();
        owner.activity.gridView.setSelection(1);
    }
}
