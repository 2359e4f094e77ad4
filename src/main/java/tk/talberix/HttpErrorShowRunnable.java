/*
 * Shows an HTTP failure from the playlist load. It makes the warning icon visible and sets the
 * status label to the status code and message joined by a colon, for example "404:Not Found". The
 * number is formatted in the default locale.
 */
package tk.talberix;

import android.view.View;

import java.util.Locale;

class HttpErrorShowRunnable implements Runnable {

    final MainActivity.LoadPlaylistTask.HttpStatusException item;
    final MainActivity.LoadPlaylistTask owner;

    HttpErrorShowRunnable(MainActivity.LoadPlaylistTask owner, MainActivity.LoadPlaylistTask.HttpStatusException item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        owner.activity.warningIcon.setVisibility(View.VISIBLE);
        owner.activity.statusLabel.setText(String.format(Locale.getDefault(), "%d:%s", item.statusCode, item.statusMessage));
    }
}
