/*
 * Runnable that scrolls MainActivity's verticalCarousel to the stored index, so the scroll can be
 * posted for a later pass.
 */
package tk.talberix;

class ScrollVerticalCarouselRunnable implements Runnable {
    final MainActivity activity;
    final int index;

    ScrollVerticalCarouselRunnable(MainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        activity.verticalCarousel.scrollToPosition(index);
    }
}
