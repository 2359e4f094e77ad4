/*
 * Picasso callback for one channel row's logo load. On success the parsed channel name goes into
 * the title view; on failure it goes into the name view. In both cases that view is made visible.
 */
package tk.talberix.fc.bfiptv.adapter;

import android.view.View;

import com.squareup.picasso.Callback;

import app.channelnames.PlaylistParser;

class ImageLoadCallback implements Callback {
    final ChannelAdapter adapter;
    final ChannelAdapter.ViewHolder holder;
    final PlaylistParser.ChannelInfo info;

    ImageLoadCallback(ChannelAdapter adapter, ChannelAdapter.ViewHolder holder, PlaylistParser.ChannelInfo info) {
        this.adapter = adapter;
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void onSuccess() {
        holder.title.setText(info.getName());
        holder.title.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Exception e) {
        holder.name.setText(info.getName());
        holder.name.setVisibility(View.VISIBLE);
    }
}
