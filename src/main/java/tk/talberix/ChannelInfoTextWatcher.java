/*
 * Turns each edit of the channel-name field into live previews and a delayed logo reload. The text
 * is parsed into a channel record whose cleaned name, country code and quality fill the three
 * given fields. The logo load is queued on the info screen's handler and kept in its editRunnable
 * field, which LogoLoaderRunnable clears once it has run. Only afterTextChanged does work; the
 * other two callbacks are empty.
 */
package tk.talberix;

import android.text.Editable;
import android.text.TextWatcher;

import app.channelnames.PlaylistParser;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Parses the typed channel name into reformed name, language and quality,
 * and reloads the logo after the user stops typing.
 */
class ChannelInfoTextWatcher implements TextWatcher {
    final channelInformation info;
    final MaterialEditText nameReformerField;
    final MaterialEditText langField;
    final MaterialEditText qualityField;

    ChannelInfoTextWatcher(channelInformation info,
                           MaterialEditText nameReformerField,
                           MaterialEditText langField,
                           MaterialEditText qualityField) {
        this.info = info;
        this.nameReformerField = nameReformerField;
        this.langField = langField;
        this.qualityField = qualityField;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text is skipped, so the previous previews and any pending logo load stay in place.
        if (s.length() < 1) {
            return;
        }
        if (s.toString().length() == 0) {
            return;
        }
        PlaylistParser.ChannelInfo item = PlaylistParser.parseChannelInfo(s.toString());

        nameReformerField.setText(item.getName());
        String countryCode = item.getCountryCode();
        // A null or empty country code is shown as "--".
        langField.setText(countryCode == null || countryCode.length() == 0 ? "--" : countryCode);
        int quality = item.getQuality();
        String qualityLabel;
        // Only 720, 480 and 360 map to labels; a parsed quality of 1080 or 0, for example, falls
        // to "--".
        switch (quality) {
            case 720:
                qualityLabel = "HD";
                break;
            case 480:
                qualityLabel = "HQ";
                break;
            case 360:
                qualityLabel = "SD";
                break;
            default:
                qualityLabel = "--";
                break;
        }
        qualityField.setText(qualityLabel);

        // Cancelling the earlier loader restarts the 4 s wait on each keystroke, so the logo loads
        // only once typing has paused for 4 s.
        if (info.editRunnable != null)
            info.handler.removeCallbacks(info.editRunnable);
        info.editRunnable = new LogoLoaderRunnable(this, item);
        info.handler.postDelayed(info.editRunnable, 4000L);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
