/*
 * Sets the icon grid's column count to the number of 60 dp cells that fit its current width. It is
 * posted so that it runs after the grid has a width.
 */
package tk.talberix;

class IconColumnsRunnable implements Runnable {

        final IconeChooser chooser;

        IconColumnsRunnable(IconeChooser chooser) {
            this.chooser = chooser;
        }

        @Override
        public void run() {
            chooser.iconGrid.setNumColumns(chooser.columnsForWidth(chooser.iconGrid.getWidth()));
        }
    }
