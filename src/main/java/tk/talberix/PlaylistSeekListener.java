/*
 * Mirrors a BubbleSeekBar's position into a text label as a size in R.string.mb units. When the
 * owning AddPlaylist accepts input, it also sets the hint's visibility from the playlist's
 * selection and refreshes the playlist.
 */
package tk.talberix;

import android.view.View;
import android.widget.TextView;

import com.xw.repo.BubbleSeekBar;

import java.util.Locale;

class PlaylistSeekListener implements BubbleSeekBar.OnProgressChangedListener {
    final AddPlaylist playlist;
    final TextView text;

     PlaylistSeekListener(AddPlaylist playlist, TextView textView) {
        this.playlist = playlist; this.text = textView;
    }

    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        // The shown value is the progress plus 5, so a bar at 0 reads "5" followed by the unit
        // text, with digits formatted for the default locale.
        this.text.setText(String.format(Locale.getDefault(), "%d%s", progress + 5, this.playlist.getString(R.string.mb)));
        // With input disabled only the label changes, and the hint and refresh are skipped.
        if (this.playlist.inputEnabled) {
            this.playlist.hint.setVisibility(this.playlist.hasSelection() ? View.VISIBLE : View.GONE);
            this.playlist.refresh();
        }
    }

    /**
     * Only live progress changes matter here, so the release callbacks do nothing.
     */
    @Override
    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int i, float f) {
    }

    @Override
    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int i, float f, boolean z) {
    }
}
