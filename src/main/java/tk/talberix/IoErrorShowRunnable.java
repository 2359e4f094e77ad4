/*
 * Reports an I/O failure while a playlist loads. It shows the warning icon and sets the status
 * label to the localized error prefix and the exception's localized message. A null message
 * appears as the text "null".
 */
package tk.talberix;

import android.view.View;

import java.io.IOException;

class IoErrorShowRunnable implements Runnable {

    final MainActivity.LoadPlaylistTask owner;
    final IOException exception;

    IoErrorShowRunnable(MainActivity.LoadPlaylistTask owner, IOException exception) {
        this.owner = owner;
        this.exception = exception;
    }

    @Override
    public void run() {
        owner.activity.warningIcon.setVisibility(View.VISIBLE);
        owner.activity.statusLabel.setText(String.format("%s: %s", owner.activity.getString(R.string.error), exception.getLocalizedMessage()));
    }
}
