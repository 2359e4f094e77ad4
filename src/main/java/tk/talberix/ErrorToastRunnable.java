/*
 * Shows a short toast on the add-playlist activity with the I/O error text from
 * AppUtils.describeError followed by "!". As a Runnable it can be posted to the UI thread.
 */
package tk.talberix;

import android.widget.Toast;

import java.io.IOException;

class ErrorToastRunnable implements Runnable {

    final AddPlaylist.FileLoader owner;
    final IOException exception;

    ErrorToastRunnable(AddPlaylist.FileLoader owner, IOException exception) {
        this.owner = owner;
        this.exception = exception;
    }

    @Override
    public void run() {
        Toast.makeText(owner.addPlaylist, AppUtils.describeError(exception) + "!", Toast.LENGTH_SHORT).show();
    }
}
