// Stand-in for tcking.github.com.giraffeplayer.ServicePlayer, the popup player service of the
// giraffeplayer library (served by no registry). It decodes nothing: it shows the channel title
// handed to it ("title", "url" extras) in an overlay window until stopped or clicked.
package tcking.github.com.giraffeplayer;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Shows each start intent's title extra in one overlay TextView, added on first start and reused,
 * stops itself on click, keeps the url extra for getUrl and removes the view on destroy.
 */
public class ServicePlayer extends Service {

    private TextView popup;
    private String url;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null)
            return START_NOT_STICKY;
        if (popup == null) {
            popup = new TextView(this);
            popup.setBackgroundColor(Color.BLACK);
            popup.setTextColor(Color.WHITE);
            popup.setOnClickListener(v -> stopSelf());
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(popup, params);
        }
        popup.setText(intent.getCharSequenceExtra("title"));
        url = intent.getStringExtra("url");
        return START_NOT_STICKY;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void onDestroy() {
        if (popup != null)
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(popup);
        super.onDestroy();
    }
}
