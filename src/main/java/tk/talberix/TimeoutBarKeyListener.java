/*
 * Lets the D-pad step AddPlaylist.timeoutBar by one per key-down, kept within 0 and max, in place
 * of the bar's own key handling.
 */
package tk.talberix;

import android.view.KeyEvent;
import android.view.View;

class TimeoutBarKeyListener implements View.OnKeyListener {
    final AddPlaylist playlist;

    TimeoutBarKeyListener(AddPlaylist playlist) {
        this.playlist = playlist;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (playlist.timeoutBar.getProgress() < playlist.timeoutBar.getMax()) playlist.timeoutBar.setProgress(playlist.timeoutBar.getProgress() + 1);
                // Consumed even at max, so focus stays on the bar.
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (playlist.timeoutBar.getProgress() > 0) playlist.timeoutBar.setProgress(playlist.timeoutBar.getProgress() - 1);
                return true;
            }
            // Other keys fall through to their default handling, such as moving focus.
            return false;
        }
        // Key-up and other non-down events are consumed too.
        return true;
    }
}
