package tk.talberix.ui.bfiptv;

import android.view.View;

/**
 * Runnable that adds a view to the contentView of a PerseiLayout.
 */
class ViewAdder implements Runnable {
    final View view;
    final PerseiLayout layout;

    ViewAdder(PerseiLayout layout, View view) {
        this.layout = layout;
        this.view = view;
    }

    @Override
    public void run() {
        // The view is added to contentView, not to the layout itself, at the time the runnable
        // runs.
        layout.contentView.addView(view);
    }
}
