/*
 * Watches AddPlaylist's playlist text. On every edit it refreshes the submit button once the
 * screen is ready, and it always shows the parsed channel count as helper text.
 */
package tk.talberix;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.channelnames.PlaylistParser;

import java.util.Locale;

class ChannelCountWatcher implements TextWatcher {
    final AddPlaylist playlist;

    ChannelCountWatcher(AddPlaylist playlist) {
        this.playlist = playlist;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {

        // Before ready is set the button is left alone, but the count below still updates.
        if (playlist.ready) {
            playlist.submitButton.setVisibility(playlist.isInputValid() ? View.VISIBLE : View.GONE);
            playlist.updateButtonState();
        }
        // The whole text is parsed again on every change, so the cost grows with the playlist
        // size.
        int linesCount = PlaylistParser.parsePlaylist(s.toString()).channels.size();
        // nChans is used as a format string with one integer, formatted in the default locale.
        playlist.channelCountLayout.setHelperText(String.format(Locale.getDefault(), playlist.getString(R.string.nChans), linesCount));
    }
}
