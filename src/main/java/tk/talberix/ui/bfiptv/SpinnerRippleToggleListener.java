/*
 * Opens or closes the dropdown when the spinner itself is tapped, playing the ripple first. The
 * list is open when its parent is the root group, and closing removes it. Opening sets its top
 * just below the tapped view, adds it hidden and sorts the items; a posted
 * PositionSpinnerRippleRunnable then sets its x and shows it.
 */
package tk.talberix.ui.bfiptv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;


import tk.talberix.R;

class SpinnerRippleToggleListener implements View.OnClickListener {
    final CustomSpinner spinner;

    SpinnerRippleToggleListener(final CustomSpinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public void onClick(final View view) {
        CustomSpinner spinner=this.spinner;
        spinner.rippleLayout=spinner.findViewById(R.id.ripple);
        spinner.rippleLayout.performRipple();
        // The params are made once, so the list keeps the width the spinner had at the first tap.
        if(spinner.listParams==null){
            spinner.listParams= new FrameLayout.LayoutParams(spinner.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            spinner.scrollView.setLayoutParams(spinner.listParams);
        }
        if (spinner.scrollView.getParent() == spinner.rootGroup) {
            spinner.rootGroup.removeView(spinner.scrollView);
            spinner.setNextFocusDownId(R.id.gridchan);
        }
        else {
            int[] loc=new int[2];
            spinner.getLocationOnScreen(loc);
            // The spinner's screen y plus the tapped view's height places the list just below it;
            // y 120 and height 48 give a top margin of 168.
            spinner.listParams.topMargin = loc[1] + view.getMeasuredHeight();
            spinner.scrollView.setVisibility(View.INVISIBLE);
            spinner.scrollView.post(new PositionSpinnerRippleRunnable(this, loc));
            spinner.rootGroup.addView(spinner.scrollView);
            spinner.sortItems();
        }
        spinner.requestFocus();
    }
}
