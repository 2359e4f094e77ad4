/*
 * Returns the file at the chooser's selectedIndex to the caller as the serializable extra "file",
 * with result code 1, then closes the chooser. selectedIndex must be a valid index into files.
 */
package tk.talberix;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;

class FileSelectClickListener implements View.OnClickListener {

    final FileChooserActivity activity;

    FileSelectClickListener(FileChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(1, new Intent().putExtra("file", (Serializable) activity.files.get(activity.selectedIndex)));
        activity.finish();
    }
}
