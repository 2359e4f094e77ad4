/*
 * Restores the main activity once a playlist has loaded. On the first start, if the loaded
 * playlist's id equals the saved one, it filters channels to the saved group and scrolls to it. It
 * then resumes the saved channel in the player, hides the lists and selects that channel in the
 * grid. In any other case it scrolls to position groupNames.size(). firstStart is cleared on every
 * path, so the restore happens only once.
 */
package tk.talberix;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.channelnames.PlaylistParser;
import tcking.github.com.giraffeplayer.GiraffePlayer;

class ScrollToPlaylistRunnable implements Runnable {

    final MainActivity.LoadPlaylistTask owner;

    ScrollToPlaylistRunnable(MainActivity.LoadPlaylistTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        RecyclerView.LayoutManager layout = owner.activity.playlistRecycler.getLayoutManager();

        if (owner.activity.prefs.getLastPlaylistId() == owner.activity.savedListId && owner.activity.firstStart) {

            String lastGroupName = owner.activity.prefs.getLastGroupName();
            if (lastGroupName != null) {
                // The loop also checks firstStart, so it stops after the first group whose name
                // matches, because the match clears firstStart.
                for (int i = 0; i < owner.activity.groupNames.size() && owner.activity.firstStart; i++) {
                    if (owner.activity.groupNames.get(i).equals(lastGroupName)) {
                        // Rolar até o grupo salvo
                        owner.activity.mainList = i;
                        // mainList holds the group index. The channel adapter filters to that
                        // group before the grid is used.
                        owner.activity.channelAdapter.filterByGroup(owner.activity.mainList);

                        layout.scrollToPosition(i);

                        owner.activity.firstStart = false;
                        owner.activity.groupAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                // With no saved group, scrolls to position groupNames.size(), one past the last
                // group index.
                layout.scrollToPosition(owner.activity.groupNames.size());
            }

            int lastChannelPos = owner.activity.prefs.getLastChannelPos();
            // The saved position indexes the full channelList, not the filtered one. A value of -1
            // means no channel was saved.
            if (lastChannelPos != -1 && owner.activity.channelList.size() > lastChannelPos) {
                PlaylistParser.ChannelEntry channelEntry = owner.activity.channelList.get(lastChannelPos);
                owner.activity.channelAdapter.setCurrentSelectedChannel(lastChannelPos);
                owner.activity.player.setState(GiraffePlayer.STATE_IDLE);
                owner.activity.player.setTitle(channelEntry.getName());
                owner.activity.currentPosition = lastChannelPos;
                owner.activity.player.play(channelEntry.getUrl());
                owner.activity.findViewById(R.id.relativeLists).setVisibility(View.GONE);
                // The landscape container is shown only if the player view is currently inside it.
                if (owner.activity.player.playerView.getParent() == owner.activity.findViewById(R.id.linear_player_land)) {
                    owner.activity.findViewById(R.id.linear_player_land).setVisibility(View.VISIBLE);
                }
                // Posted to the grid, so the selection runs after this runnable has finished.
                owner.activity.gridView.post(new SelectItemRunnable(this, lastChannelPos));
            }

            // Also covers the case where no group name matched, so the restore is not tried again.
            owner.activity.firstStart = false;
        } else {
            layout.scrollToPosition(owner.activity.groupNames.size());
            owner.activity.firstStart = false;
        }
    }
}
