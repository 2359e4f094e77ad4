package tk.talberix;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MainActivity activity;

    ItemLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // As in the spinner, position == size is the "add" entry. It responds to a long press with
        // a normal add click.
        // The dropdown leaves out the selected item, so later rows sit one place higher.
        if (activity.playlists.size() > 0 && position >= activity.playlistSpinner.getSelectedIndex()) position++;
        if(position == activity.playlists.size()) activity.addListButton.performClick();
        else {
            View listAt = activity.playlistContainer.getChildAt(position);
            listAt.performLongClick();
        }
        return true;
    }
}
