/*
 * Handles a tap on a dropdown row. Unless that row is already the chosen one, it reports the item
 * to the spinner's listener, closes the list and moves the highlight from the old row to this one.
 * It then returns focus to the spinner, with D-pad down leading to gridchan.
 */
package tk.talberix.ui.bfiptv;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import tk.talberix.R;

 class SpinnerItemClickListener implements View.OnClickListener {
    final CustomSpinner spinner;
    final TextView view;
    final Object item;

    SpinnerItemClickListener(final CustomSpinner spinner, final TextView view, final Object item) {
        this.spinner = spinner;
        this.view = view;
        this.item = item;
    }

    @Override
    public void onClick(final View view) {
        // A tap on the row that is already chosen does nothing, so the listener is not told again.
        if (this.spinner.selectedItem == null || !this.spinner.selectedItem.equals(this.view)) {
            // isAll is true only when the item equals the "all" label.
            this.spinner.itemSelectedListener.onItemSelected(this.item, this.item.equals(this.spinner.allLabel));
            this.spinner.rootGroup.removeView(this.spinner.scrollView);
            if (this.spinner.selectedItem != null) {
                this.spinner.selectedItem.setBackgroundResource( R.drawable.border_spinner);
            }
            this.spinner.selectedItem = this.view;
            this.view.setBackgroundColor(Color.parseColor("#9634495E"));
            this.spinner.requestFocus();
            this.spinner.setNextFocusDownId(R.id.gridchan);
        }
    }
}
