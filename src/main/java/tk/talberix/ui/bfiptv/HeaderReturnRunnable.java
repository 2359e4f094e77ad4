/*
 * When run, slides the layout's scrollable child back to offset 0, with the header shrinking along
 * with it.
 */
package tk.talberix.ui.bfiptv;

 class HeaderReturnRunnable implements Runnable {
    final PerseiLayout layout;

    HeaderReturnRunnable(final PerseiLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        this.layout.animateShow(this.layout.scrollableChild, 0.0f, this.layout.contentView);
    }
}
