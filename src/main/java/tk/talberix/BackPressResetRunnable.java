/*
 * When run, typically after a delay, clears MainActivity's backPressedOnce flag so the next back
 * press counts as a first one again.
 */
package tk.talberix;

class BackPressResetRunnable implements Runnable {
    final MainActivity activity;

    BackPressResetRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.backPressedOnce = false;
    }
}
