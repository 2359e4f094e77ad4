/*
 * Sets the position grid's column count to the number of 40 dp cells that fit its width. It is
 * posted so that the width is known.
 */
package tk.talberix;

class PositionColumnsRunnable implements Runnable {

        final PositionChooser chooser;

        PositionColumnsRunnable(PositionChooser chooser) {
            this.chooser = chooser;
        }

        @Override
        public void run() {
            chooser.positionGrid.setNumColumns(chooser.columnsForWidth(chooser.positionGrid.getWidth()));
    }
}
