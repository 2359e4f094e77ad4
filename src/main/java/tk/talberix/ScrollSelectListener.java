/*
 * A one-shot scroll listener added by CardColorRunnable. When the playlist recycler stops
 * scrolling, it clicks the target group's item, posts GridSelectRunnable to the grid, and
 * unregisters itself.
 */
package tk.talberix;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class ScrollSelectListener extends RecyclerView.OnScrollListener {
    final CardColorRunnable owner;

    ScrollSelectListener(CardColorRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // scrolling stopped: open the channel's group, then select the channel
            View v = recyclerView.getLayoutManager().findViewByPosition(
                    owner.activity.channelList.get(owner.activity.channelNumber - 1).getGroupIndex() == -1
                            ? owner.activity.groupNames.size() : owner.activity.channelList.get(owner.activity.channelNumber - 1).getGroupIndex());
            v.performClick();
            v.performClick();
            // Posted so the grid selection runs after the clicks above have been handled on the
            // main thread.
            owner.activity.gridView.post(new GridSelectRunnable(this));
            // Unregistering keeps later scrolls from clicking the group again.
            recyclerView.removeOnScrollListener(this);
        }
    }
}
