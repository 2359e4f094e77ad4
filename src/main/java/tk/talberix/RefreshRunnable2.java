package tk.talberix;

 class RefreshRunnable2 implements Runnable {
    final AddPlaylist playlist;

    RefreshRunnable2(AddPlaylist playlist) {
        this.playlist = playlist;
    }

    @Override
    public void run() {
        this.playlist.updater.update();
    }
}
