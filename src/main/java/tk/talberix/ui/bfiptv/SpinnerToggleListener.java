/*
 * Does the same open/close toggle as the spinner's own click handler, but is bound to the inner
 * rippleBtn and plays no ripple; a posted PositionSpinnerRunnable sets the list's x.
 */
package tk.talberix.ui.bfiptv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import tk.talberix.R;

 class SpinnerToggleListener implements View.OnClickListener {
    final CustomSpinner spinner;

    SpinnerToggleListener(final CustomSpinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public void onClick(final View view) {
        if (this.spinner.listParams == null) {
            this.spinner.listParams= new FrameLayout.LayoutParams(this.spinner.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            this.spinner.scrollView.setLayoutParams(this.spinner.listParams);
        }
        if (this.spinner.scrollView.getParent() == this.spinner.rootGroup) {
            this.spinner.rootGroup.removeView(this.spinner.scrollView);
            this.spinner.setNextFocusDownId(R.id.gridchan);
        }
        else {
            int[] loc=new int[2];
            this.spinner.getLocationOnScreen(loc);
            this.spinner.listParams.topMargin = loc[1] + view.getMeasuredHeight();
            // The list is added invisible so it is not seen at the wrong x before the posted
            // runnable positions it.
            this.spinner.scrollView.setVisibility(View.INVISIBLE);
            this.spinner.scrollView.post(new PositionSpinnerRunnable(this, loc));
            this.spinner.rootGroup.addView(this.spinner.scrollView);
            // Sorting happens after the add because sortItems acts only while the list is
            // attached.
            this.spinner.sortItems();
        }
        this.spinner.requestFocus();
    }
}
