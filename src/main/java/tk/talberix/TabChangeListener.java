/*
 * Whenever the tab host changes tab, this clicks the matching tab widget so that widget's click
 * handling runs as if tapped.
 */
package tk.talberix;

import android.widget.TabHost;
import android.widget.TabWidget;

class TabChangeListener implements TabHost.OnTabChangeListener {
    final AddPlaylist playlist;
    final TabWidget tabWidget;

    TabChangeListener(AddPlaylist playlist, TabWidget widget) {
        this.playlist = playlist;
        this.tabWidget = widget;
    }

    @Override
    public void onTabChanged(String id) {
        tabWidget.getChildAt(playlist.tabHost.getCurrentTab()).performClick();
    }
}
