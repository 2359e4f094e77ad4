/*
 * Opens the file chooser from the add-playlist screen. On API levels above 22 it first asks for
 * read access to external storage if that access is denied. The chooser's result comes back to the
 * activity under request code 7878.
 */
package tk.talberix;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;

class AddPlaylistClickListener implements View.OnClickListener {

    final AddPlaylist playlist;

    AddPlaylistClickListener(AddPlaylist playlist) {
        this.playlist = playlist;
    }

    @Override
    public void onClick(View v) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (AppUtils.isStoragePermissionDenied(playlist)) {
                ActivityCompat.requestPermissions(playlist, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
                // Ends the click without opening the chooser, so the chooser only opens on a later
                // click once access is no longer denied.
                return;
            }
        }

        Intent intent = new Intent(playlist, FileChooserActivity.class);
        playlist.startActivityForResult(intent, 7878);
    }
}
