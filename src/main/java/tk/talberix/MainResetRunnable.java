package tk.talberix;

class MainResetRunnable implements Runnable {
    final MainActivity activity;

    MainResetRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Ends the window in which a second back press counts as exit.
        activity.backPressedOnce = false;
    }
}
