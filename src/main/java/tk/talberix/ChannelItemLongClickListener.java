/*
 * Opens the channel-information screen for a long-pressed grid cell. It passes the channel's raw
 * name and URL, plus the logo URL, cleaned name, country code and quality from the adapter's
 * cache, all indexed by the cell's view id. The long press is always consumed; when the adapter
 * has a header, position 0 opens nothing.
 */
package tk.talberix;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;


/**
 * Opens the channel info editor on long-click, providing channel details.
 */
class ChannelItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MainActivity activity;

    ChannelItemLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (position == 0 && activity.channelAdapter.hasHeader) {
            return true;
        }
        Intent addChannelIntent = new Intent(activity, channelInformation.class);
        addChannelIntent.putExtra("logo", activity.channelAdapter.cachedInfo.get(view.getId()).getLogoUrl());
        addChannelIntent.putExtra("name", activity.channelList.get(view.getId()).getName());
        addChannelIntent.putExtra("url", activity.channelList.get(view.getId()).getUrl());
        addChannelIntent.putExtra("nameReformer", activity.channelAdapter.cachedInfo.get(view.getId()).getName());
        addChannelIntent.putExtra("lang", activity.channelAdapter.cachedInfo.get(view.getId()).getCountryCode());
        addChannelIntent.putExtra("quality", activity.channelAdapter.cachedInfo.get(view.getId()).getQuality());
        // "p" is the channel index and "count_chan" the list size, from which the editor derives
        // its 1..count position range. "show_channels_url" decides whether the editor keeps the
        // URL field visible.
        addChannelIntent.putExtra("p", view.getId());
        addChannelIntent.putExtra("count_chan", activity.channelList.size());
        addChannelIntent.putExtra("show_channels_url", activity.isNormalSource);
        activity.startActivityForResult(addChannelIntent, 3);
        return true;
    }
}
