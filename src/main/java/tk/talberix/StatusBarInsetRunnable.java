/*
 * Reads the top of the window's visible display frame, which sits below the status bar while it is
 * shown. It copies that value into the given top margin and stores it as a tag on the content
 * view. Only then does it hide the system UI, so the inset is measured before the bar is hidden.
 */
package tk.talberix;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.Window;

class StatusBarInsetRunnable implements Runnable {
    final MainActivity activity;
    final ViewGroup.MarginLayoutParams params;

    StatusBarInsetRunnable(MainActivity activity, ViewGroup.MarginLayoutParams params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void run() {
        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        // params is edited in place; this method does not call setLayoutParams.
        params.topMargin = rectangle.top;
        // Stored as an Integer tag so the margin can be read back from the content view later.
        activity.findViewById(android.R.id.content).setTag(params.topMargin);
        activity.hideSystemUi();
    }
}
