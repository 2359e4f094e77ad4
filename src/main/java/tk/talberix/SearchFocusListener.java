/*
 * On gaining focus it either highlights the search button area or moves focus to the search edit
 * or the player controls. On losing focus it clears the area's background.
 */
package tk.talberix;

import android.graphics.Color;
import android.view.View;

import androidx.core.content.ContextCompat;

class SearchFocusListener implements View.OnFocusChangeListener {
    final MainActivity activity;

    SearchFocusListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The checks run in order, so a visible search button area wins over an open perseiLayout,
        // which wins over visible player controls.
        if (hasFocus) {
            if (activity.searchButtonArea.getVisibility() == View.VISIBLE)
                activity.searchButtonArea.setBackgroundColor(ContextCompat.getColor(activity.getBaseContext(), R.color.color_searchControl));
            else if (activity.perseiLayout.isOpen)
                activity.searchEdit.requestFocus();
            else if (activity.player.controls.getVisibility() == View.VISIBLE)
                activity.player.controls.requestFocus();
        } else
            activity.searchButtonArea.setBackgroundColor(Color.TRANSPARENT);
    }
}
