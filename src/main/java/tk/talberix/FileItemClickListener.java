/*
 * Stores the tapped position as the chooser's selectedIndex and calls notifyDataSetChanged, so the
 * grid redraws with the new selection. Nothing goes back to the caller until the select button is
 * pressed.
 */
package tk.talberix;

import android.view.View;
import android.widget.AdapterView;

class FileItemClickListener implements AdapterView.OnItemClickListener {

    final FileChooserActivity activity;

    FileItemClickListener(FileChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedIndex = position;
        activity.fileAdapter.notifyDataSetChanged();
    }

}
