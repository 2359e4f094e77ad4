/*
 * Formats a playlist code while it is typed and loads it once it is complete. Each user edit
 * strips dashes, uppercases the text and rewrites the field as HTML with orange dashes after the
 * second and fourth characters. skipNextChange stops that rewrite from formatting itself again. At
 * exactly six characters it cancels any running FileLoader and starts a new one with the bare
 * code.
 */
package tk.talberix;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;

class PlaylistCodeWatcher implements TextWatcher {
    final AddPlaylist playlist;

    PlaylistCodeWatcher(AddPlaylist playlist) {
        this.playlist = playlist;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (playlist.ready) {
            playlist.submitButton.setVisibility(playlist.isInputValid() ? View.VISIBLE : View.GONE);
            playlist.updateButtonState();
        }

        // Button state is refreshed even for empty text, but there is nothing to format.
        if (editable.length() == 0)
            return;

        // setText below fires this watcher again; the flag makes that nested call return right
        // after the button update.
        if (playlist.skipNextChange) {
            playlist.skipNextChange = false;
            return;
        }

        // Runs only for user edits, never for the watcher's own rewrite.
        playlist.resetState();

        String editableText = editable.toString().replaceAll("-", "");
        StringBuilder customString = new StringBuilder(editableText.toUpperCase());

        // 5 or 6 characters get two dashes, 3 or 4 get one, and 1, 2 or more than 6 get none.
        switch (editableText.length()) {
            case 5:
            case 6:
                // The dash tag is 30 characters long, so index 34 = 2 + 30 + 2 falls after the
                // fourth code character. For example, ABCDEF is shown as AB-CD-EF.
                customString.insert(2, "<font color=\"#e67e22\">-</font>");
                customString.insert(34, "<font color=\"#e67e22\">-</font>");
                break;
            case 3:
            case 4:
                customString.insert(2, "<font color=\"#e67e22\">-</font>");
                break;
        }

        // Set just before setText so the change that setText triggers is recognised and skipped.
        playlist.skipNextChange = true;

        // The fromHtml overload with a mode flag exists from API 24; the one-argument form covers
        // older versions.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
            playlist.codeField.setText(Html.fromHtml(customString.toString(), Html.FROM_HTML_MODE_COMPACT));
        else
            playlist.codeField.setText(Html.fromHtml(customString.toString()));
        // The caret goes to the end of the shown text, whose length counts the dashes but not the
        // tags.
        playlist.codeField.setSelection(playlist.codeField.getText().toString().length());

        if (editableText.length() == 6) {
            if (playlist.codeLoader != null)
                playlist.codeLoader.cancel(true);
            // FileLoader is an inner class of AddPlaylist, so it is built through that instance.
            playlist.codeLoader = playlist.new FileLoader();
            playlist.codeLoader.execute(editableText);
        }
    }
}
