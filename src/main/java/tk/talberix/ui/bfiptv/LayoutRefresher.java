package tk.talberix.ui.bfiptv;

/**
 * Runnable that calls {@link PerseiLayout#restoreChild()} on a PerseiLayout.
 */
class LayoutRefresher implements Runnable {
    final PerseiLayout layout;

    LayoutRefresher(PerseiLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        // Runs whatever restoreChild does; this class only defers the call to when the runnable is
        // executed.
        layout.restoreChild();
    }
}
