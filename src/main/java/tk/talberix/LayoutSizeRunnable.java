/*
 * Sizes the player view from the default display and stores an int[2] in the view's tag. The
 * view's height is 40% of the display height in portrait and 50% in landscape.
 */
package tk.talberix;

import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;

class LayoutSizeRunnable implements Runnable {
    final MainActivity activity;

    LayoutSizeRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point sizeDisplay = new android.graphics.Point();
        display.getSize(sizeDisplay);

        int[] sizeView = new int[2];
        // Fractions are truncated to int. A 1080x1920 portrait display gives tag {768, 540} and
        // height 768. A 1920x1080 landscape display gives the same tag and height 540.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            sizeView[0] = (int) (sizeDisplay.y * 0.40);
            sizeView[1] = (int) (sizeDisplay.x * 0.50);
            activity.player.playerView.getLayoutParams().height = sizeView[0];
        } else {
            sizeView[0] = (int) (sizeDisplay.x * 0.40);
            sizeView[1] = (int) (sizeDisplay.y * 0.50);
            activity.player.playerView.getLayoutParams().height = sizeView[1];
        }
        activity.player.playerView.setTag(sizeView);
    }
}
