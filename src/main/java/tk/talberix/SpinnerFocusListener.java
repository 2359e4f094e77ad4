/*
 * Highlights the playlist spinner while it has focus, using the focus colour and 1.2 times the
 * spinnerListHeight dimension. When focus leaves, it goes back to the plain colour and the base
 * height.
 */
package tk.talberix;

import android.view.View;
import android.view.ViewGroup;
import androidx.core.content.ContextCompat;

class SpinnerFocusListener implements View.OnFocusChangeListener {
    final MainActivity activity;

    SpinnerFocusListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View spinnerView, boolean hasFocus) {
        ViewGroup.LayoutParams lp;

        if (hasFocus) {
            activity.playlistSpinner.setBackgroundColor(ContextCompat.getColor(activity.getBaseContext(), R.color.colorspinnerListFocus));
            lp = activity.playlistSpinner.getLayoutParams();
            // getDimension gives pixels and the product is truncated to int, so 100 px becomes 120
            // px.
            lp.height = (int) (1.2 * activity.getResources().getDimension(R.dimen.spinnerListHeight));
        } else {
            activity.playlistSpinner.setBackgroundColor(ContextCompat.getColor(activity.getBaseContext(), R.color.colorspinnerList));
            lp = activity.playlistSpinner.getLayoutParams();
            lp.height = (int) activity.getResources().getDimension(R.dimen.spinnerListHeight);
        }
        activity.playlistSpinner.requestLayout();
    }
}
