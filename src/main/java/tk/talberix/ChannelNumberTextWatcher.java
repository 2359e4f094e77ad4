/*
 * Drives the jump to a channel by typed digits. Each non-empty edit shows the number card, parses
 * the text into the activity's channelNumber and queues one of two activity runnables on its
 * handler. A number above the channel list size blocks further digit input, tints the card with
 * the error colour and queues a card reset after 1 s. Any other number queues the digit commit
 * after 2 s.
 */
package tk.talberix;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

/**
 * Watches the typed channel number and schedules the jump to the matching channel.
 * Displays an error for numbers past the end of the channel list.
 */
class ChannelNumberTextWatcher implements TextWatcher {
    final MainActivity activity;

    ChannelNumberTextWatcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the field schedules nothing.
        if (s.length() == 0) return;

        activity.findViewById(R.id.card_num).setVisibility(View.VISIBLE);
        activity.channelNumber = Integer.parseInt(s.toString());

        if (activity.channelNumber > activity.channelList.size()) {
            activity.digitInputBlocked = true;
            ((CardView) activity.findViewById(R.id.card_num))
                .setCardBackgroundColor(ContextCompat.getColor(activity.getBaseContext(), R.color.edit_num_chan_error));
            activity.handler.postDelayed(activity.cardResetRunnable, 1000);
        } else {
            activity.handler.postDelayed(activity.digitCommitRunnable, 2000);
        }
    }
}
