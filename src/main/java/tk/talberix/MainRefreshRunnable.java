package tk.talberix;

class MainRefreshRunnable implements Runnable {
    final MainActivity activity;

    MainRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Opens the add-playlist screen when posted as a delayed task.
        activity.openAddPlaylist();
    }
}
