/*
 * Highlights a dropdown row while its frame holds focus, with a translucent white background and
 * bold text, and restores the bordered background and normal weight when focus leaves.
 */
package tk.talberix.ui.bfiptv;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import tk.talberix.R;

 class ItemFocusListener implements View.OnFocusChangeListener {
    final  CustomSpinner spinner;
    final  TextView view;

    ItemFocusListener(final CustomSpinner spinner, final TextView view) {
        this.spinner = spinner;
        this.view = view;
    }

    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        if (hasFocus) {
            this.view.setBackgroundColor(Color.parseColor("#4AFFFFFF"));
            // Bold is applied on top of the current face; creating with NORMAL later returns to
            // the same family's regular style.
            this.view.setTypeface(this.view.getTypeface(), Typeface.BOLD);
        }
        else {
            this.view.setBackgroundResource( R.drawable.border_spinner);
            this.view.setTypeface(Typeface.create(this.view.getTypeface(), Typeface.NORMAL));
        }
    }
}
