/*
 * Mirrors focus on the tick control. Gaining focus shows the ticked-on icon and fills the search
 * header's background with the search-control colour; losing focus shows the ticked-off icon and a
 * translucent white fill.
 */
package tk.talberix;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import androidx.core.content.ContextCompat;

/**
 * Switches the tick icon and tints the search header background on focus change.
 */
class FocusHighlightListener implements View.OnFocusChangeListener {
    final MainActivity activity;

    FocusHighlightListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The cast expects the header layout's background to be a GradientDrawable, and
            // setColor recolours that drawable in place.
            v.setBackgroundResource(R.mipmap.ic_tick_on);
            ((GradientDrawable) activity.searchHeader.findViewById(R.id.relativeLayout).getBackground()).setColor(ContextCompat.getColor(activity.getBaseContext(), R.color.color_searchControl));
        } else {
            v.setBackgroundResource(R.mipmap.ic_tick_off);
            ((GradientDrawable) activity.searchHeader.findViewById(R.id.relativeLayout).getBackground()).setColor(Color.parseColor("#45ffffff"));
        }
    }
}
