package tk.talberix;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

class CardResetRunnable implements Runnable {
    final MainActivity activity;

    CardResetRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Clears the typed channel number and restores the card colour, then unblocks input and
        // schedules hideCardRunnable after 500 ms.
        activity.numberInput.setText("");
        ((CardView) activity.findViewById(R.id.card_num)).setCardBackgroundColor(ContextCompat.getColor(activity.getBaseContext(), R.color.edit_num_chan));
        activity.digitInputBlocked = false;
        activity.handler.postDelayed(activity.hideCardRunnable, 500L);
    }
}
