/*
 * Shows or hides the options panel and swaps the toggle icon between its on and off images. Down
 * focus from the button then goes to the user agent field when the panel is open, and to the ad
 * banner when it is closed.
 */
package tk.talberix;

import android.view.View;

class ToggleOptionsClickListener implements View.OnClickListener {
    final AddPlaylist playlist;
    final View optionsPanel;
    final View toggleIcon;

    ToggleOptionsClickListener(AddPlaylist playlist, View optionsPanel, View toggleIcon) {
        this.playlist = playlist;
        this.optionsPanel = optionsPanel;
        this.toggleIcon = toggleIcon;
    }

    @Override
    public void onClick(View optionsButton) {
        int downId;
        if (optionsPanel.getVisibility() == View.VISIBLE) {
            optionsPanel.setVisibility(View.GONE);
            // Only hiding resets the button background; showing leaves it unchanged.
            optionsButton.setBackgroundResource(R.drawable.bg_selector_btn_opts);
            toggleIcon.setBackgroundResource(R.mipmap.ic_options_off);
            downId = R.id.adView;
        } else {
            optionsPanel.setVisibility(View.VISIBLE);
            toggleIcon.setBackgroundResource(R.mipmap.ic_options_on);
            downId = R.id.edit_user_agent;
        }
        optionsButton.setNextFocusDownId(downId);
    }
}
