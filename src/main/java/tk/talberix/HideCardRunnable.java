/*
 * Runnable that hides MainActivity's card_num view, so the hide can be posted or delayed on a
 * handler.
 */
package tk.talberix;

import android.view.View;

class HideCardRunnable implements Runnable {
    final MainActivity activity;

    HideCardRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.findViewById(R.id.card_num).setVisibility(View.GONE);
    }
}
