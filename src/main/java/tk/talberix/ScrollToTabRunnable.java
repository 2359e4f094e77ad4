package tk.talberix;

class ScrollToTabRunnable implements Runnable {
    final MainActivity activity;
    final int index;

    ScrollToTabRunnable(MainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        // Runs the vertical scroll later through a posted runnable.
        activity.verticalCarousel.scrollToPosition(index);
    }
}
