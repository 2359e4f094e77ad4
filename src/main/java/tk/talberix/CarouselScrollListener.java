/*
 * Enlarges the title of the item at the center of the playlist carousel on each scroll callback.
 * It first undoes the previous enlargement, so at most one title is enlarged at a time. The
 * selected holder is shared with CarouselTitleLayoutListener, which checks it to decide whether a
 * title should scroll as a marquee.
 */
package tk.talberix;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;

class CarouselScrollListener extends RecyclerView.OnScrollListener {

    final MainActivity activity;
    /**
     * Holder whose title is currently enlarged, or null. Layout listeners compare themselves to it
     * by reference to know whether they are still current.
     */
    MainActivity.PlaylistViewHolder selectedHolder;

    CarouselScrollListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (selectedHolder != null) {
            // Dividing by 1.2 undoes the earlier multiply, for example 24 px grown to 28.8 px goes
            // back to 24 px.
            selectedHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (selectedHolder.titleView.getTextSize() / 1.2));
            selectedHolder.titleView.setPadding((int) activity.dpToPx(2), (int) activity.dpToPx(2), (int) activity.dpToPx(2), (int) activity.dpToPx(2));
            selectedHolder.titleView.setHorizontallyScrolling(false);
            selectedHolder.titleView.setGravity(Gravity.CENTER);
            selectedHolder = null;
        }

        CarouselLayoutManager layout = (CarouselLayoutManager) activity.playlistRecycler.getLayoutManager();
        View centerView = layout.findViewByPosition(layout.getCenterItemPosition());
        // No view is laid out at the center position, so nothing is enlarged and selectedHolder
        // stays null.
        if (centerView == null) {
            return;
        }

        // A new holder wraps the center view on every call, so each scroll makes the previous
        // holder, and its layout listener, stale.
        MainActivity.PlaylistViewHolder holder = activity.new PlaylistViewHolder(centerView);

        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (holder.titleView.getTextSize() * 1.2));
        holder.titleView.setPadding((int) activity.dpToPx(4), (int) activity.dpToPx(4), (int) activity.dpToPx(4), (int) activity.dpToPx(4));
        // A new layout listener is added on every scroll event; the previous one removes itself.
        holder.titleView.getViewTreeObserver().addOnGlobalLayoutListener(new CarouselTitleLayoutListener(this, holder));

        selectedHolder = holder;
    }

}
