/*
 * Puts the name of the file being loaded, without its directory, in the main activity's status
 * label after the localized file prefix.
 */
package tk.talberix;

import java.io.File;

class FileNameShowRunnable implements Runnable {

    final MainActivity.LoadPlaylistTask owner;
    final File file;

    FileNameShowRunnable(MainActivity.LoadPlaylistTask owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void run() {
        owner.activity.statusLabel.setText(String.format("%s: %s", owner.activity.getString(R.string.cFile), file.getName()));
    }
}
