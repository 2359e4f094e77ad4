/*
 * Moves the splash donut toward progressTarget by a step that grows 0.02 per frame. It clamps at
 * the target and reposts itself until the target is reached. Then it hands off: to the left slide
 * if progress is not 360, otherwise to the right slide. The same runnable therefore serves both
 * fill stages.
 */
package tk.talberix;

class ProgressAnimator implements Runnable {

    final Home home;

    ProgressAnimator(Home home) {
        this.home = home;
    }

    @Override
    public void run() {
        if (home.logoProgress.getProgress() < home.progressTarget) {
            // For example, progress 100 with step 1.5 becomes 101.52 and is stored as 101.
            float newPos = (home.logoProgress.getProgress() + (home.progressStep += 0.02));
            if (newPos >= home.progressTarget) {
                home.logoProgress.setProgress(home.progressTarget);
            } else {
                home.logoProgress.setProgress((int) newPos);
            }

            home.handler.post(this);
        } else {
            if (home.logoProgress.getProgress() != 360) {
                home.handler.post(home.leftSlideRunnable);
            } else {
                home.handler.post(home.rightSlideRunnable);
            }
        }
    }
}
