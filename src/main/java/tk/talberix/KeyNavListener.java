/*
 * Controls the playlist carousel from a remote or keyboard. Up and down scroll one item and wrap
 * around at both ends. Enter or D-pad center clicks the centered item. Only key-down events of
 * these keys are consumed. Every other event returns false, so the view keeps its default
 * handling.
 */
package tk.talberix;

import android.view.KeyEvent;
import android.view.View;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;

class KeyNavListener implements View.OnKeyListener {

    final MainActivity activity;

    KeyNavListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            CarouselLayoutManager layout = (CarouselLayoutManager) activity.playlistRecycler.getLayoutManager();
            if (keyCode != KeyEvent.KEYCODE_DPAD_UP) {
                if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_DPAD_CENTER) {
                        return false;
                    }
                    // The centered item's view must be laid out, because findViewByPosition
                    // returns null for a position that is not.
                    layout.findViewByPosition(layout.getCenterItemPosition()).performClick();
                    return true;
                }
                // Down on the last item wraps to 0. For example, with 5 items, center 4 scrolls to
                // 0 and center 2 scrolls to 3.
                if (layout.getCenterItemPosition() == activity.playlistRecycler.getAdapter().getItemCount() - 1) {
                    activity.playlistRecycler.smoothScrollToPosition(0);
                } else {
                    activity.playlistRecycler.smoothScrollToPosition(layout.getCenterItemPosition() + 1);
                }
                return true;
            }
            // Up on any item but 0 moves back one. Up on item 0 wraps to the last item.
            if (layout.getCenterItemPosition() != 0) {
                activity.playlistRecycler.smoothScrollToPosition(layout.getCenterItemPosition() - 1);
            } else {
                activity.playlistRecycler.smoothScrollToPosition(activity.playlistRecycler.getAdapter().getItemCount() - 1);
            }
            return true;
        }
        return false;
    }
}
