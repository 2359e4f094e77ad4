/*
 * Checks the position field after each edit, keeping the edit button enabled only for a valid
 * position, and queues delayed feedback on the info screen's handler. An empty field queues this
 * watcher's single ResetEmptyPositionRunnable, which refills "1" after 4 s. An out-of-range number
 * queues a fresh PositionErrorRunnable, kept in errorRunnable, which shows the range error after 4
 * s.
 */
package tk.talberix;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Validates the typed position: an empty field is reset to 1 after a delay,
 * and positions outside 1..count show a range error after a delay.
 */
class PositionTextWatcher implements TextWatcher {
    final channelInformation info;
    final String rangeMessage;
    final Runnable resetRunnable;

    PositionTextWatcher(channelInformation info, String rangeMessage) {
        this.info = info;
        this.rangeMessage = rangeMessage;
        this.resetRunnable = new ResetEmptyPositionRunnable(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit cancels the pending error, so the error appears only after 4 s without
        // typing.
        if (info.errorRunnable != null)
            info.handler.removeCallbacks(info.errorRunnable);

        if (s.toString().isEmpty()) {
            info.handler.removeCallbacks(resetRunnable);
            info.handler.postDelayed(resetRunnable, 4000L);
            info.editButton.setEnabled(false);
        } else {
            info.handler.removeCallbacks(resetRunnable);
            int position = Integer.parseInt(s.toString());
            // Valid values are 1..channelCount; with 12 channels, for example, 0 and 13 are
            // rejected.
            if (position > info.channelCount || position <= 0) {
                info.errorRunnable = new PositionErrorRunnable(this, position);
                info.handler.postDelayed(info.errorRunnable, 4000L);
                info.editButton.setEnabled(false);
            } else
                info.editButton.setEnabled(true);
        }
    }
}
