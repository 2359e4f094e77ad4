/*
 * Runnable wrapper so a restart of MainActivity's player can be posted or delayed.
 */
package tk.talberix;

class PlayerRestartRunnable implements Runnable {
    final MainActivity activity;

    PlayerRestartRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.player.restartPlayer();
    }
}
