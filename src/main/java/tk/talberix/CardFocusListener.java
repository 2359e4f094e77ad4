/*
 * Highlights the card with id card in light gray while the watched view has focus, and makes its
 * background transparent again when focus leaves.
 */
package tk.talberix;

import android.graphics.Color;
import android.view.View;

import androidx.cardview.widget.CardView;

class CardFocusListener implements View.OnFocusChangeListener {

    final MainActivity activity;

    CardFocusListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int bgColor = hasFocus ? Color.parseColor("#bdc3c7") : Color.TRANSPARENT;
        ((CardView) activity.findViewById(R.id.card)).setCardBackgroundColor(bgColor);
    }
}
