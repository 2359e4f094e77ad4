/*
 * Swaps a view's background between the pressed and released remove icons while it is touched.
 */
package tk.talberix;

import android.view.MotionEvent;
import android.view.View;

class RemoveTouchListener implements View.OnTouchListener {
    final AddPlaylist playlist;

    RemoveTouchListener(AddPlaylist playlist) {
        this.playlist = playlist;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking drops the pointer-index bits so multi-touch events still match these action
        // codes.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundResource(R.mipmap.ic_remove_on);
                // Every case returns false, so the touch still reaches the view's own click
                // handling.
                return false;
            case MotionEvent.ACTION_CANCEL:
            // Cancel also restores the released icon, so an interrupted touch does not leave the
            // view looking pressed.
            case MotionEvent.ACTION_UP:
                v.setBackgroundResource(R.mipmap.ic_remove_off);
                return false;
            default:
                return false;
        }
    }
}
