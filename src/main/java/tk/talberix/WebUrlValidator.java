package tk.talberix;

import com.rengwuxian.materialedittext.validation.METValidator;

class WebUrlValidator extends METValidator {
    final AddPlaylist playlist;

    WebUrlValidator(AddPlaylist playlist, String errorMessage) {
        super(errorMessage);
        this.playlist = playlist;
    }

    @Override
    public boolean isValid(CharSequence text, boolean isEmpty) {
        String url = text.toString().trim();
        // "demo", in any case, maps to the bundled demo playlist on the app's main URL.
        if (url.equalsIgnoreCase("demo"))
            url = playlist.getString(R.string.MainUrl) + "/lst/demo.m3u8";
        if (android.util.Patterns.WEB_URL.matcher(url).matches()) {
            // Each valid URL cancels the prior load and starts a new one, so only the latest text
            // is fetched; playlistTask must already be non-null.
            playlist.playlistTask.cancel(true);
            playlist.playlistTask = playlist.new PlaylistFetchTask();
            playlist.playlistTask.execute(url);
            return true;
        }
        return false;
    }
}
