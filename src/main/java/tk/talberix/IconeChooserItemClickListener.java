/*
 * Stores the tapped cell's entry from the chooser's iconNames array as the selected icon. It then
 * darkens that cell with a translucent black background and notifies the grid's adapter so the
 * cells are rebuilt.
 */
package tk.talberix;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

/**
 * Handles icon item selection: highlights the selected icon and stores the chosen icon.
 */
class IconeChooserItemClickListener implements AdapterView.OnItemClickListener {
    final IconeChooser chooser;

    IconeChooserItemClickListener(IconeChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        chooser.selectedIcon = chooser.iconNames[position];
        view.setBackgroundColor(Color.parseColor("#64000000"));
        ((IconeChooser.IconeAdapter) chooser.iconGrid.getAdapter()).notifyDataSetChanged();
    }
}
