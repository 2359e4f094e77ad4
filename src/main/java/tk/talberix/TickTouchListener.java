/*
 * Swaps the tick icon while the control is pressed: down shows ticked-on, and up or cancel shows
 * ticked-off. Masking with ACTION_MASK drops the pointer-index bits. Every branch returns false,
 * so the view's own touch handling still runs.
 */
package tk.talberix;

import android.view.MotionEvent;
import android.view.View;

/**
 * Toggles the tick icon on touch press/release.
 */
class TickTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    TickTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundResource(R.mipmap.ic_tick_on);
                return false;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                v.setBackgroundResource(R.mipmap.ic_tick_off);
                return false;
            default:
                return false;
        }
    }
}
