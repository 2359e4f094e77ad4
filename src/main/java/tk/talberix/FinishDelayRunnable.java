/*
 * Closes the splash screen that the slide animation belongs to. SlideRunnable posts it one second
 * after the slide ends.
 */
package tk.talberix;

class FinishDelayRunnable implements Runnable {

    final SlideRunnable slide;

    FinishDelayRunnable(SlideRunnable slide) {
        this.slide = slide;
    }

    @Override
    public void run() {
        slide.home.finish();
    }
}
