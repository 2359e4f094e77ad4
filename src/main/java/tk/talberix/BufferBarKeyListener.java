/*
 * Drives AddPlaylist.bufferBar from the D-pad in place of the bar's own key handling, using the
 * same rules as TimeoutBarKeyListener.
 */
package tk.talberix;

import android.view.KeyEvent;
import android.view.View;

class BufferBarKeyListener implements View.OnKeyListener {
    final AddPlaylist playlist;

    BufferBarKeyListener(AddPlaylist playlist) {
        this.playlist = playlist;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Mirrors TimeoutBarKeyListener for bufferBar. The D-pad steps by one within 0..max, and all
        // non-down events are consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (playlist.bufferBar.getProgress() < playlist.bufferBar.getMax()) playlist.bufferBar.setProgress(playlist.bufferBar.getProgress() + 1);
                // Right is consumed even at max, so the press never moves focus out of the bar.
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (playlist.bufferBar.getProgress() > 0) playlist.bufferBar.setProgress(playlist.bufferBar.getProgress() - 1);
                return true;
            }
            // Other keys on key-down return false, so they keep their default handling, such as
            // moving focus up or down.
            return false;
        }
        return true;
    }
}
