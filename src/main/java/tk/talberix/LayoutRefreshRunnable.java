/*
 * Reapplies size-dependent layout on MainActivity. It sets relativeLists to wrapParams and resizes
 * the name text of every playlist entry from an integer resource. It then makes the add-list
 * button a square from a dimension resource and finally tags relativeLists with true.
 */
package tk.talberix;

import android.view.ViewGroup;
import android.widget.TextView;

class LayoutRefreshRunnable implements Runnable {
    final MainActivity activity;

    LayoutRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        /* Apply new size to relativeLists */
        activity.findViewById(R.id.relativeLists).setLayoutParams(activity.wrapParams);
        // Each child of playlistContainer must be a ViewGroup whose first child is a TextView; any
        // other structure throws ClassCastException.
        for (int i = 0; i < activity.playlistContainer.getChildCount(); i++)
            ((TextView) ((ViewGroup) activity.playlistContainer.getChildAt(i)).getChildAt(0)).
                    setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, activity.getResources().getInteger(R.integer.textsizePlaylistName));
        // The button's existing params object is edited in place; getDimension returns pixels,
        // truncated here to int.
        final ViewGroup.LayoutParams addListLayoutParams = activity.addListButton.getLayoutParams();
        addListLayoutParams.width = (int) activity.getResources().getDimension(R.dimen.btn_add_playlist_main_dim);
        addListLayoutParams.height = (int) activity.getResources().getDimension(R.dimen.btn_add_playlist_main_dim);
        // The Boolean tag is set only after every resize above has been applied.
        activity.findViewById(R.id.relativeLists).setTag(true);
    }
}
