/*
 * Runnable that scrolls MainActivity's horizontalCarousel to the stored index, so the scroll can
 * be posted for a later pass.
 */
package tk.talberix;

class ScrollHorizontalCarouselRunnable implements Runnable {
    final MainActivity activity;
    final int index;

    ScrollHorizontalCarouselRunnable(MainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        activity.horizontalCarousel.scrollToPosition(index);
    }
}
