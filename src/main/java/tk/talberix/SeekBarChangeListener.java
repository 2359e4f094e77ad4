/*
 * Progress listener for an AddPlaylist bar counted in minutes. It writes the value into label and,
 * once the value settles, stores it as durationMs.
 */
package tk.talberix;

import android.view.View;
import android.widget.TextView;

import com.xw.repo.BubbleSeekBar;

import java.util.Locale;

class SeekBarChangeListener implements BubbleSeekBar.OnProgressChangedListener {
    final AddPlaylist playlist;
    final TextView label;

    SeekBarChangeListener(AddPlaylist playlist, TextView view) {
        this.playlist = playlist;
        this.label = view;
    }

    @Override
    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

    }

    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int value, float progressFloat, boolean fromUser) {
        // 0 shows the infinity sign; any other value is followed by the min string.
        if (value == 0) label.setText("\u221e");
        else label.setText(String.format(Locale.getDefault(), "%d%s", value, playlist.getString(R.string.min)));
        // With live updates on, the name panel is shown only while the input is valid.
        if (playlist.isLiveUpdate) {
            playlist.namePanel.setVisibility(playlist.isInputValid() ? View.VISIBLE : View.GONE);
            playlist.refreshState();
        }
    }

    @Override
    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        // Converts minutes to milliseconds in int arithmetic, so 5 gives 300000.
        playlist.durationMs = progress * 1000 * 60;
    }
}
