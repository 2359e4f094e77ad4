package tk.talberix;

import android.content.res.Configuration;
import android.view.View;

/**
 * On player close: shows the channel lists again in portrait, hides the player view
 * and restores channel grid focus.
 */
class PlayerCloseListener implements tcking.github.com.giraffeplayer.GiraffePlayer.OnCloseListener {
    final MainActivity activity;

    PlayerCloseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        int orientation = activity.getResources().getConfiguration().orientation;
        // In landscape the lists stay as they are; only portrait restores them.
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
            activity.findViewById(R.id.relativeLists).setVisibility(View.VISIBLE);
        activity.player.landscapeContainer.setVisibility(View.GONE);
        // -1 marks no channel playing, for adapter and activity alike.
        activity.channelAdapter.setCurrentSelectedChannel(-1);
        activity.currentPosition = -1;
        activity.gridView.requestFocus();
    }
}
