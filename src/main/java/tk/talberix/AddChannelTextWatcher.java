/*
 * Enables the add-channel dialog's add button and shows its text in opaque white while the watched
 * field holds two or more characters. Below two characters it disables the button and dims its
 * text.
 */
package tk.talberix;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import info.hoang8f.widget.FButton;

/**
 * Enables the add button once the input has at least two characters.
 */
class AddChannelTextWatcher implements TextWatcher {
    final AddChannel channel;

    AddChannelTextWatcher(AddChannel channel) {
        this.channel = channel;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button is looked up again on every change, so no reference to it is kept between
        // edits.
        FButton btnAdd = (FButton) channel.findViewById(R.id.btn_add);
        if (s.length() >= 2) {
            btnAdd.setEnabled(true);
            btnAdd.setTextColor(Color.WHITE);
        } else {
            btnAdd.setEnabled(false);
            btnAdd.setTextColor(Color.parseColor("#C8FFFFFF"));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
