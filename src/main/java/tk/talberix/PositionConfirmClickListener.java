/*
 * Returns selectedPosition as the "pos_selected" extra with result code 1 and closes the chooser.
 * The value is -1 if no position was ever set.
 */
package tk.talberix;

import android.content.Intent;
import android.view.View;

class PositionConfirmClickListener implements View.OnClickListener {

    final PositionChooser chooser;

    PositionConfirmClickListener(PositionChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onClick(View v) {
        chooser.setResult(1, new Intent()
                .putExtra("pos_selected", chooser.selectedPosition));
        chooser.finish();
    }
}
