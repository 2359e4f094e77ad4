/*
 * Handles keys on a dropdown row's frame. D-pad up and down fall through to normal focus movement,
 * centre and Enter click the row's text to pick it, and any other key clicks the spinner, which
 * toggles the list.
 */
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
    public boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent) {
        // Every key event, down or up, reaches this switch; only the down event acts.
        switch (keyCode) {
            default: {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) this.spinner.performClick();
                // Returning true consumes these keys, so the framework does no further handling of
                // them.
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                // False lets the framework move focus between rows.
                return false;
            }
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER: {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) this.view.performClick();
                // Returning false still passes the key on after the click.
                return false;
            }
        }
    }
}
