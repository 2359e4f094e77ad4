package tk.talberix;

class RefreshRunnable implements Runnable {
    final MainActivity activity;

    RefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Restarts playback from scratch.
        activity.player.restartPlayer();
    }
}
