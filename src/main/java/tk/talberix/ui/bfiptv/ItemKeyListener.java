package tk.talberix.ui.bfiptv;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

 class ItemKeyListener implements View.OnKeyListener {
    final  CustomSpinner spinner;
    final   TextView view;

    ItemKeyListener(final CustomSpinner spinner, final TextView view) {
        this.spinner = spinner;
        this.view = view;
    }

    @Override
    public boolean onKey(final View view, final int n, final KeyEvent keyEvent) {
        boolean b = false;
        // Every key event, down or up, reaches this switch; only the down event acts.
        switch (n) {
            default: {
                // Any other key closes or opens the list through the spinner and is consumed.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) this.spinner.performClick();
                return true;
            }
            case 19:
            // Up and down are left unhandled so normal focus moves through the list.
            case 20: {
                return b;
            }
            case 23:
            // Center and Enter select the item but are not consumed.
            case 66: {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) this.view.performClick();
                return b;
            }
        }
    }
}
