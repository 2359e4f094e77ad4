/*
 * Runs the AddPlaylist's updater, so an update can be handed to anything that takes a Runnable.
 */
package tk.talberix;

 class PlaylistUpdateRunnable implements Runnable {
    final AddPlaylist playlist;

    PlaylistUpdateRunnable(AddPlaylist playlist) {
        this.playlist = playlist;
    }

    @Override
    public void run() {
        this.playlist.updater.update();
    }
}
