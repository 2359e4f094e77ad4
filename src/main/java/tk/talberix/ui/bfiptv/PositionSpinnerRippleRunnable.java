/*
 * Runs after the dropdown is added hidden on a tap on the spinner: moves the list to the spinner's
 * screen x, taken from location[0], and makes it visible.
 */
package tk.talberix.ui.bfiptv;

import android.view.View;

 class PositionSpinnerRippleRunnable implements Runnable {
    final SpinnerRippleToggleListener owner;
    final int[] location;

    PositionSpinnerRippleRunnable(final SpinnerRippleToggleListener owner, final int[] location) {
        this.owner = owner;
        this.location = location;
    }

    @Override
    public void run() {
        this.owner.spinner.scrollView.setX(this.location[0]);
        this.owner.spinner.scrollView.setVisibility(View.VISIBLE);
    }
}
