/*
 * Last splash stage. Each frame shrinks the right button's right margin by a step that grows 0.02
 * per frame, until it reaches 0. It then shows textView5 and posts FinishDelayRunnable, which
 * closes the splash one second later.
 */
package tk.talberix;

import android.view.View;

class SlideRunnable implements Runnable {

    final Home home;

    SlideRunnable(Home home) {
        this.home = home;
    }

    @Override
    public void run() {
        if (home.rightParams.rightMargin > 0) {
            float newPos = (home.rightParams.rightMargin - (home.rightStep += 0.02));
            if (newPos <= 0) {
                home.rightParams.rightMargin = (0);
            } else {
                home.rightParams.rightMargin = ((int) newPos);
            }
            home.rightButton.requestLayout();
            home.handler.post(this);
        } else {
            home.findViewById(R.id.textView5).setVisibility(View.VISIBLE);
            home.handler.postDelayed(new FinishDelayRunnable(this), 1000);
        }
    }
}
