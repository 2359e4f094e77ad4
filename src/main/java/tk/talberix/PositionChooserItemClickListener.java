/*
 * Stores the tapped grid position as a one-based value, so the third cell gives 3. It then darkens
 * that cell with a translucent black background and notifies the grid's adapter so the cells are
 * rebuilt.
 */
package tk.talberix;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

/**
 * Handles position selection: highlights selected position and stores the 1-based position.
 */
class PositionChooserItemClickListener implements AdapterView.OnItemClickListener {
    final PositionChooser chooser;

    PositionChooserItemClickListener(PositionChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        chooser.selectedPosition = position + 1;
        view.setBackgroundColor(Color.parseColor("#64000000"));
        ((PositionChooser.PositionAdapter) chooser.positionGrid.getAdapter()).notifyDataSetChanged();
    }
}
