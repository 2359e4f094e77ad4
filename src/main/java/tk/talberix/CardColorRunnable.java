/*
 * Flashes the channel-number card to a success color, schedules cardResetRunnable to undo it, and
 * then brings the typed channel into view. If the channel belongs to a group other than mainList,
 * it scrolls the playlist recycler to that group and leaves selection to ScrollSelectListener.
 * Otherwise it selects the channel directly in the grid.
 */
package tk.talberix;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

class CardColorRunnable implements Runnable {
    final MainActivity activity;


    CardColorRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ((CardView) activity.findViewById(R.id.card_num))
                .setCardBackgroundColor(ContextCompat
                        .getColor(activity.getBaseContext(), R.color.edit_num_chan_suc));
        // The reset runs one second after the flash.
        activity.handler.postDelayed(activity.cardResetRunnable, 1000);
        // channelNumber is 1-based, and 0 means none. In the grid branch, a channel found at
        // filtered index 4 selects position 5; channelNumber 0 selects position 0, and a channel
        // missing from filtered gives -1 + 1 = 0.
        if (activity.channelNumber != 0
                && activity.mainList != -1
                && activity.channelList.get(activity.channelNumber - 1).getGroupIndex() != activity.mainList) {
            ScrollSelectListener l = new ScrollSelectListener(this);
            activity.playlistRecycler.removeOnScrollListener(l);
            activity.playlistRecycler.addOnScrollListener(l);
            // A group index of -1 maps to groupNames.size(), the slot after all named groups. For
            // example, with 3 group names it scrolls to position 3.
            activity.playlistRecycler.smoothScrollToPosition(activity.channelList.get(activity.channelNumber - 1).getGroupIndex() == -1
                    ? activity.groupNames.size() : activity.channelList.get(activity.channelNumber - 1).getGroupIndex());
        } else
            activity.gridView.setSelection(
                    activity.channelNumber != 0
                            ? activity.channelAdapter.filtered.indexOf(activity.channelList.get(activity.channelNumber - 1)) + 1
                            : 0);
    }
}
