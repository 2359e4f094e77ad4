/*
 * Second splash stage. Each frame lowers the left button's bottom margin by a step that grows 0.04
 * per frame, stopping exactly at the center button's margin. It then sets the progress target to
 * 360 and restarts ProgressAnimator.
 */
package tk.talberix;

class MarginAnimator implements Runnable {

    final Home home;

    MarginAnimator(Home home) {
        this.home = home;
    }

    @Override
    public void run() {
        if (home.leftParams.bottomMargin > home.centerParams.bottomMargin) {
            float newPos = (home.leftParams.bottomMargin - (home.leftStep += 0.04));
            // Clamps so the margin never passes the center margin. The value is otherwise
            // truncated to int.
            if (newPos <= home.centerParams.bottomMargin) {
                home.leftParams.bottomMargin = (home.centerParams.bottomMargin);
            } else {
                home.leftParams.bottomMargin = (((int) newPos));
            }
            home.leftButton.requestLayout();
            home.handler.post(this);
        } else {
            home.progressTarget = 360;
            home.handler.post(home.progressRunnable);
        }
    }
}
