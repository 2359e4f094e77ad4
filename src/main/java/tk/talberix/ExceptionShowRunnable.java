/*
 * Reports a failed playlist load in the main activity. It shows the warning icon and sets the
 * status label to the localized error prefix, a colon and the described exception. It changes
 * views, so it must run on the UI thread.
 */
package tk.talberix;

import android.view.View;

class ExceptionShowRunnable implements Runnable {

    final MainActivity.LoadPlaylistTask owner;
    final Exception exception;

    ExceptionShowRunnable(MainActivity.LoadPlaylistTask owner, Exception exception) {
        this.owner = owner;
        this.exception = exception;
    }

    @Override
    public void run() {
        owner.activity.warningIcon.setVisibility(View.VISIBLE);
        owner.activity.statusLabel.setText(String.format("%s: %s", owner.activity.getString(R.string.error), AppUtils.describeError(exception)));
    }
}
