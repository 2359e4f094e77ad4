/*
 * Responds to a tap in the channel grid. It records the tapped view's id as the selected channel
 * and refreshes or moves the grid selection. It then either opens the add-channel dialog for the
 * header cell or plays the channel. Channel data is fetched from the activity's channel list by
 * the view's id rather than by grid position.
 */
package tk.talberix;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import tcking.github.com.giraffeplayer.GiraffePlayer;
import tcking.github.com.giraffeplayer.ServicePlayer;

/**
 * Handles channel item clicks: highlights selection, opens add channel dialog, or starts playback.
 */
class ChannelItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    ChannelItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        activity.channelAdapter.setCurrentSelectedChannel(view.getId());
        // Tapping the cell that is already selected only redraws the adapter; otherwise focus is
        // taken from touch so that setSelection can move the highlight.
        if (activity.gridView.getSelectedItemPosition() == position)
            activity.channelAdapter.notifyDataSetChanged();
        else {
            activity.gridView.requestFocusFromTouch();
            activity.gridView.setSelection(position);
        }
        if (position == -1) return;
        // Position 0 never plays: it opens the add dialog when the adapter has a header and
        // otherwise does nothing more.
        if (position == 0) {
            if (activity.channelAdapter.hasHeader)
                activity.openAddChannel();
            return;
        }
        // A running background player service is stopped first, and the pin button is reset to its
        // pinned icon and a true tag, before playback starts in the in-app player.
        if (activity.isPlayerServiceRunning()) {
            activity.stopService(new Intent(activity, ServicePlayer.class));
            activity.player.pinButton.setBackgroundResource(R.mipmap.ic_pined);
            activity.player.pinButton.setTag(true);
        }
        activity.player.setState(GiraffePlayer.STATE_IDLE);
        activity.player.setTitle(activity.channelList.get(view.getId()).getName());
        activity.currentPosition = view.getId();
        activity.player.play(activity.channelList.get(view.getId()).getUrl());
        activity.findViewById(R.id.relativeLists).setVisibility(View.GONE);
        if (activity.player.playerView.getParent() == activity.findViewById(R.id.linear_player_land)) {
            activity.findViewById(R.id.linear_player_land).setVisibility(View.VISIBLE);
        }
    }
}
