/*
 * When the player reports a new icon resource, loads that icon into the check image of the current
 * channel's grid cell. The resource is cached per channel position in cachedColors, and an
 * unchanged cached value skips the work.
 */
package tk.talberix;

import android.view.View;
import android.widget.ImageView;

/**
 * Updates the check icon of the playing channel in the channel list when the player reports a new one.
 */
class PlayerImageListener implements tcking.github.com.giraffeplayer.GiraffePlayer.OnIconChangeListener {
    final MainActivity activity;

    PlayerImageListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIconChange(int iconRes) {
        if (activity.channelAdapter.cachedColors.get(activity.currentPosition, -1) == iconRes) return;
        try {
            int visibleFirst = activity.gridView.getFirstVisiblePosition();
            // The child index is the filtered index plus one, minus the first visible position;
            // for example, filtered 10 with first visible 8 gives child 3. A cell that is off
            // screen ends in the swallowed exception, with the cache left unchanged.
            View v = activity.gridView.getChildAt(activity.channelAdapter.filtered.indexOf(activity.channelList.get(activity.currentPosition)) + 1 - visibleFirst);
            ImageView imageView = v.findViewById(R.id.img_check);
            activity.channelAdapter.cachedColors.put(activity.currentPosition, iconRes);
            com.squareup.picasso.Picasso.get().load(iconRes).into(imageView);
        } catch (Exception ignored) {
        }
    }
}
