/*
 * Turns the view by a growing step on each handler pass. Once the rotation passes 180 degrees, it
 * opens the add-playlist screen and resets.
 */
package tk.talberix;

import android.view.View;

class RotateRunnable implements Runnable {
    final MainActivity activity;
    final View view;

    RotateRunnable(MainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        // From state -1 and rotation 0, the steps are 2, 5, 8 and so on. After 11 passes the
        // rotation reaches 187 and the screen opens.
        view.setRotation(view.getRotation() + (activity.addRequestState += 3));
        view.requestLayout();
        if (view.getRotation() > 180) {
            activity.openAddPlaylist();
            view.setRotation(0);
            view.requestLayout();
            activity.addRequestState = -1;
        } else {
            activity.handler.post(this);
        }
    }
}
