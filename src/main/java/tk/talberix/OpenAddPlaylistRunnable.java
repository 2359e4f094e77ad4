/*
 * Wraps a call to MainActivity.openAddPlaylist so it can be posted to a handler or view and run
 * later.
 */
package tk.talberix;

class OpenAddPlaylistRunnable implements Runnable {
    final MainActivity activity;

    OpenAddPlaylistRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.openAddPlaylist();
    }
}
