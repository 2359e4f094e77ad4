package tk.talberix;

import android.view.Gravity;
import android.view.ViewTreeObserver;

/**
 * When the centred title's laid-out text differs from its full text, the title is overflowing;
 * switch it to marquee scrolling.
 */
class CarouselTitleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final CarouselScrollListener owner;
    final MainActivity.PlaylistViewHolder holder;

    CarouselTitleLayoutListener(CarouselScrollListener owner, MainActivity.PlaylistViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onGlobalLayout() {
        // Only the holder currently selected by the scroll listener reacts; stale listeners
        // remove themselves.
        if (holder != owner.selectedHolder) {
            owner.activity.playlistRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            if (holder.titleView.getLayout() != null) {
                // Verifica se o texto está ultrapassando os limites do painel.
                if (!holder.titleView.getLayout().getText().toString()
                        .equalsIgnoreCase(holder.titleView.getText().toString())) {
                    holder.titleView.setGravity(Gravity.NO_GRAVITY);
                    holder.titleView.setHorizontallyScrolling(true);
                    holder.titleView.setSelected(true);
                }
            }
        }
    }
}
