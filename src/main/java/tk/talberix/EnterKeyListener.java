/*
 * Makes D-pad center or Enter act like a tap: it plays the ripple on the given layout and clicks
 * txt_pos_list in AddPlaylist.
 */
package tk.talberix;

import android.view.KeyEvent;
import android.view.View;

import com.balysv.materialripple.MaterialRippleLayout;

class EnterKeyListener implements View.OnKeyListener {
    final AddPlaylist playlist;
    final MaterialRippleLayout layout;

    EnterKeyListener(AddPlaylist playlist, MaterialRippleLayout layout) {
        this.playlist = playlist;
        this.layout = layout;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down is handled, so one press fires once instead of again on key-up.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Center pad or Enter key pressed
            boolean centerPressed = (keyCode == KeyEvent.KEYCODE_DPAD_CENTER);
            boolean enterPressed = (keyCode == KeyEvent.KEYCODE_ENTER);
            if (centerPressed | enterPressed) {
                layout.performRipple();
                playlist.findViewById(R.id.txt_pos_list).performClick();
                // Returning true consumes the key so default Enter handling does not also run;
                // every other key returns false and passes on.
                return true;
            }
        }
        return false;
    }
}
