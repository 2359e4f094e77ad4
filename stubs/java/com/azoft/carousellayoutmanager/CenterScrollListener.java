// Stand-in for com.azoft.carousellayoutmanager.CenterScrollListener of the CarouselLayoutManager
// library (served by no registry): when scrolling stops, scrolls the nearest item into the centre.
package com.azoft.carousellayoutmanager;

import androidx.recyclerview.widget.RecyclerView;

public class CenterScrollListener extends RecyclerView.OnScrollListener {

    private boolean autoSet = true;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof CarouselLayoutManager))
            return;
        CarouselLayoutManager carousel = (CarouselLayoutManager) layoutManager;
        if (!autoSet && newState == RecyclerView.SCROLL_STATE_IDLE) {
            int offset = carousel.getOffsetCenterView();
            if (carousel.getOrientation() == CarouselLayoutManager.HORIZONTAL)
                recyclerView.smoothScrollBy(offset, 0);
            else
                recyclerView.smoothScrollBy(0, offset);
            autoSet = true;
        }
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING)
            autoSet = false;
    }
}
