/*
 * Runs after the dropdown is added hidden on a tap on rippleBtn: moves the list to the spinner's
 * screen x from location[0] and makes it visible.
 */
package tk.talberix.ui.bfiptv;

import android.view.View;

 class PositionSpinnerRunnable implements Runnable {
    final SpinnerToggleListener owner;
    final int[] location;

    PositionSpinnerRunnable(final SpinnerToggleListener owner, final int[] location) {
        this.owner = owner;
        this.location = location;
    }

    @Override
    public void run() {
        this.owner.spinner.scrollView.setX(this.location[0]);
        this.owner.spinner.scrollView.setVisibility(View.VISIBLE);
    }
}
