// Stand-in for com.azoft.carousellayoutmanager.CarouselLayoutManager of the CarouselLayoutManager
// library (served by no registry): lays the items out in a row (HORIZONTAL) or a column (VERTICAL)
// around the centre item, one item size apart, and scrolls them; circular scrolling is not
// reproduced.
package com.azoft.carousellayoutmanager;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class CarouselLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /** Changes a child after it is laid out; diff is its distance from the centre in items. */
    public interface PostLayoutListener {
        void transformChild(View child, float itemPositionToCenterDiff, int orientation);
    }

    private final int orientation;
    private PostLayoutListener postLayoutListener;
    /** Scroll distance in pixels from item 0 being centred. */
    private int scrollOffset;
    private int itemSize;
    private int pendingPosition = RecyclerView.NO_POSITION;

    /**
     * circularLayout is ignored, so scrolling stops at the first and last item; given true, the
     * library's manager lays the items out as an endless loop.
     */
    public CarouselLayoutManager(int orientation, boolean circularLayout) {
        this.orientation = orientation;
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        this.postLayoutListener = postLayoutListener;
        requestLayout();
    }

    public int getOrientation() {
        return orientation;
    }

    /** Position of the centre item, or NO_POSITION (-1) when there is none. */
    public int getCenterItemPosition() {
        if (pendingPosition != RecyclerView.NO_POSITION)
            return pendingPosition;
        if (getItemCount() == 0 || itemSize == 0)
            return RecyclerView.NO_POSITION;
        return Math.min(getItemCount() - 1, Math.round(scrollOffset / (float) itemSize));
    }

    /** Pixels to scroll so that the centre item sits exactly in the centre. */
    public int getOffsetCenterView() {
        int center = getCenterItemPosition();
        return center == RecyclerView.NO_POSITION ? 0 : center * itemSize - scrollOffset;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL && getChildCount() > 0;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL && getChildCount() > 0;
    }

    @Override
    public void scrollToPosition(int position) {
        if (position < 0)
            return;
        pendingPosition = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDxToMakeVisible(View view, int snapPreference) {
                return orientation == HORIZONTAL ? scrollOffset - getPosition(view) * itemSize : 0;
            }

            @Override
            public int calculateDyToMakeVisible(View view, int snapPreference) {
                return orientation == VERTICAL ? scrollOffset - getPosition(view) * itemSize : 0;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int direction = Integer.signum(targetPosition - getCenterItemPosition());
        return orientation == HORIZONTAL ? new PointF(direction, 0) : new PointF(0, direction);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            scrollOffset = 0;
            return;
        }
        detachAndScrapAttachedViews(recycler);
        View first = recycler.getViewForPosition(0);
        addView(first);
        measureChildWithMargins(first, 0, 0);
        itemSize = Math.max(1, orientation == HORIZONTAL
                ? getDecoratedMeasuredWidth(first) : getDecoratedMeasuredHeight(first));
        if (pendingPosition != RecyclerView.NO_POSITION) {
            scrollOffset = pendingPosition * itemSize;
            pendingPosition = RecyclerView.NO_POSITION;
        }
        scrollOffset = Math.max(0, Math.min(scrollOffset, (state.getItemCount() - 1) * itemSize));
        fill(recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return orientation == HORIZONTAL ? scrollBy(dx, recycler, state) : 0;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return orientation == VERTICAL ? scrollBy(dy, recycler, state) : 0;
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || delta == 0)
            return 0;
        int newOffset = Math.max(0, Math.min(scrollOffset + delta, (state.getItemCount() - 1) * itemSize));
        int consumed = newOffset - scrollOffset;
        scrollOffset = newOffset;
        fill(recycler, state);
        return consumed;
    }

    /** Lays out the items that fit around the centre one. */
    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int center = Math.round(scrollOffset / (float) itemSize);
        int extent = orientation == HORIZONTAL ? getWidth() : getHeight();
        int side = extent / (2 * itemSize) + 1;
        int last = Math.min(state.getItemCount() - 1, center + side);
        for (int position = Math.max(0, center - side); position <= last; position++) {
            View child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int width = getDecoratedMeasuredWidth(child);
            int height = getDecoratedMeasuredHeight(child);
            int shift = position * itemSize - scrollOffset;
            int left, top;
            if (orientation == HORIZONTAL) {
                left = (getWidth() - width) / 2 + shift;
                top = (getHeight() - height) / 2;
            } else {
                left = (getWidth() - width) / 2;
                top = (getHeight() - height) / 2 + shift;
            }
            layoutDecoratedWithMargins(child, left, top, left + width, top + height);
            if (postLayoutListener != null)
                postLayoutListener.transformChild(child, shift / (float) itemSize, orientation);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList()))
            recycler.recycleView(holder.itemView);
    }
}
