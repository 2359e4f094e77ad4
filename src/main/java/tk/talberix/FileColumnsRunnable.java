/*
 * Sets the file grid's column count to the number of whole icon cells that fit its width. Before
 * layout the width is 0, and the count would be 0 too.
 */
package tk.talberix;

class FileColumnsRunnable implements Runnable {

    final FileChooserActivity activity;

    FileColumnsRunnable(FileChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.gridFiles.setNumColumns((int) Math.floor(activity.gridFiles.getWidth() / activity.getIconSizePx()));
    }
}
