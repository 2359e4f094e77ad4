/*
 * Gives the ripple layout a darker background while the watched view has focus and a light one
 * when focus leaves.
 */
package tk.talberix;

import android.graphics.Color;
import android.view.View;

import com.balysv.materialripple.MaterialRippleLayout;

class RippleFocusListener implements View.OnFocusChangeListener {
    final AddPlaylist playlist;
    final MaterialRippleLayout layout;

    RippleFocusListener(AddPlaylist playlist, MaterialRippleLayout layout) {
        this.playlist = playlist;
        this.layout = layout;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus)
            layout.setRippleBackground(Color.parseColor("#ecf0f1"));
        else
            layout.setRippleBackground(Color.parseColor("#95a5a6"));
    }
}
