/*
 * Slides the top part of perseiLayout out of view while the channel grid scrolls. It reads the
 * grid's scroll offset through the reflected scrollOffsetMethod. Nothing changes while
 * perseiLayout is closed, and a failed reflective call leaves the layout as it was.
 */
package tk.talberix;

import android.widget.AbsListView;

import java.lang.reflect.InvocationTargetException;

class GridScrollListener implements AbsListView.OnScrollListener {
    final MainActivity activity;
    GridScrollListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        try {
            int currentPos = (int) activity.scrollOffsetMethod.invoke(activity.gridView);
            if (activity.perseiLayout.isOpen) {
                // The two thresholds differ. With collapsedHeight 120, the margin becomes -120
                // once the offset passes 120 and returns to 0 only at offset 0, so offsets in
                // between leave it unchanged.
                if (activity.perseiLayout.childParams.topMargin == 0 && currentPos > activity.perseiLayout.collapsedHeight) {
                    activity.perseiLayout.childParams.topMargin = -activity.perseiLayout.collapsedHeight;
                } else if (currentPos == 0 && activity.perseiLayout.childParams.topMargin != 0) {
                    activity.perseiLayout.childParams.topMargin = 0;
                }
                activity.perseiLayout.requestLayout();
            }
        }
        catch (IllegalAccessException | InvocationTargetException e) {
            //NOP
        }
    }
}
