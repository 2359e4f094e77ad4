/*
 * Once the view is attached, removes tabHost as a touch-mode listener from the tab host's own tree
 * observer. Detaching does nothing.
 */
package tk.talberix;

import android.view.View;

class AttachStateListener implements View.OnAttachStateChangeListener {
    final AddPlaylist playlist;

    AttachStateListener(AddPlaylist playlist) {
        this.playlist = playlist;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        playlist.tabHost.getViewTreeObserver().removeOnTouchModeChangeListener(playlist.tabHost);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
}
