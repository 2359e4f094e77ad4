// Stand-in for tcking.github.com.giraffeplayer.GiraffePlayer, the video player of the giraffeplayer library
// (served by no registry). It decodes nothing: it keeps what it is handed, shows or hides its box
// (found in the activity's layout) and answers from that state.
package tcking.github.com.giraffeplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.repo.BubbleSeekBar;

import tk.talberix.R;

public class GiraffePlayer {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;

    /** Called when the player is closed. */
    public interface OnCloseListener {
        void onClose();
    }

    /** Told the status icon (a drawable resource) of the channel being played. */
    public interface OnIconChangeListener {
        void onIconChange(int iconRes);
    }

    private final Activity activity;
    private final SparseIntArray colorCache;
    /** The player box, app_video_box. */
    public final View playerView;
    /** The control bar, app_video_controls. */
    public final View controls;
    /** The pin (popup) button, app_video_pin. */
    public final View pinButton;
    /** Portrait and landscape containers of the box, set by the activity. */
    public ViewGroup portraitContainer;
    public ViewGroup landscapeContainer;
    /** Portrait orientation. */
    public boolean portrait;

    private final View playButton;
    private final TextView titleView;
    private OnCloseListener closeListener;
    private OnIconChangeListener iconListener;
    private CharSequence title;
    private String url;
    private String userAgent;
    private int timeout;
    private int bufferSize;
    private int state = STATE_IDLE;
    private boolean fullScreen;
    private boolean resumeOnResume;
    private int normalHeight;

    public GiraffePlayer(Activity activity, SparseIntArray colorCache) {
        this.activity = activity;
        this.colorCache = colorCache;
        playerView = activity.findViewById(R.id.app_video_box);
        controls = activity.findViewById(R.id.app_video_controls);
        pinButton = activity.findViewById(R.id.app_video_pin);
        titleView = activity.findViewById(R.id.app_video_title);
        playButton = activity.findViewById(R.id.app_video_play);
        portrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        playerView.setVisibility(View.GONE);

        playerView.setOnClickListener(v -> controls.setVisibility(
                controls.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        playButton.setOnClickListener(v -> {
            if (state == STATE_PLAYING)
                setState(STATE_PAUSED);
            else if (url != null)
                setState(STATE_PLAYING);
        });
        activity.findViewById(R.id.app_video_finish).setOnClickListener(v -> close());
        activity.findViewById(R.id.app_video_fullscreen).setOnClickListener(v -> setFullScreen(!fullScreen));
        pinButton.setOnClickListener(v -> popup());

        final AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        final int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        BubbleSeekBar volumeBar = activity.findViewById(R.id.app_video_seekAudio);
        if (maxVolume > 0)
            volumeBar.setProgress(volumeBar.getMax() * audio.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume);
        volumeBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bar, int progress, float progressFloat, boolean fromUser) {
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(progressFloat * maxVolume / bar.getMax()), 0);
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bar, int progress, float progressFloat, boolean fromUser) {
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bar, int progress, float progressFloat) {
            }
        });
    }

    public void setOnIconChangeListener(OnIconChangeListener listener) {
        iconListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    /** Buffer size in bytes. */
    public void setBufferSize(int bytes) {
        bufferSize = bytes;
    }

    /** Timeout in milliseconds. */
    public void setTimeout(int ms) {
        timeout = ms;
    }

    /** User agent of the stream requests. */
    public void setUserAgent(String agent) {
        userAgent = agent;
    }

    public void setState(int newState) {
        state = newState;
        if (playButton instanceof ImageView)
            ((ImageView) playButton).setImageResource(state == STATE_PLAYING
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        titleView.setText(title);
    }

    /** Shows the box and plays the URL; a URL without scheme ends in the error state. */
    public void play(String url) {
        this.url = url;
        playerView.setVisibility(View.VISIBLE);
        controls.setVisibility(View.VISIBLE);
        // The state comes only from whether the URL has a scheme, and nothing is opened; the
        // library's player hands the URL to its video view and reports errors from playback.
        setState(Uri.parse(url).getScheme() == null ? STATE_ERROR : STATE_PLAYING);
        if (iconListener != null)
            iconListener.onIconChange(state == STATE_PLAYING
                    ? android.R.drawable.presence_online : android.R.drawable.presence_busy);
    }

    /** Takes the orientation again and restarts the URL being played. */
    public void restartPlayer() {
        portrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (state == STATE_PLAYING)
            play(url);
    }

    /** Full screen. */
    public boolean isFullScreen() {
        return fullScreen;
    }

    /** The box is showing. */
    public boolean isShowing() {
        return playerView.getVisibility() == View.VISIBLE;
    }

    /** Back pressed: leaves full screen and answers true, else false. */
    public boolean onBackPressed() {
        if (!fullScreen)
            return false;
        setFullScreen(false);
        return true;
    }

    /** Stop. */
    public void stop() {
        setState(STATE_IDLE);
    }

    /** Pause (activity paused). */
    public void onPause() {
        resumeOnResume = state == STATE_PLAYING;
        if (resumeOnResume)
            setState(STATE_PAUSED);
    }

    /** Resume what onPause() paused. */
    public void onResume() {
        if (resumeOnResume && url != null)
            setState(STATE_PLAYING);
        resumeOnResume = false;
    }

    /** Release. */
    public void onDestroy() {
        setState(STATE_IDLE);
    }

    public CharSequence getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getState() {
        return state;
    }

    /**
     * Full screen here only stretches the box's height to MATCH_PARENT and later restores the
     * saved height; the library's player turns the activity to landscape instead.
     */
    private void setFullScreen(boolean on) {
        if (on == fullScreen)
            return;
        fullScreen = on;
        ViewGroup.LayoutParams params = playerView.getLayoutParams();
        if (on) {
            normalHeight = params.height;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else
            params.height = normalHeight;
        playerView.setLayoutParams(params);
    }

    private void close() {
        setFullScreen(false);
        setState(STATE_IDLE);
        playerView.setVisibility(View.GONE);
        if (closeListener != null)
            closeListener.onClose();
    }

    /** Hands the channel to the popup service, after the overlay permission (request 400). */
    private void popup() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())), 400);
            return;
        }
        if (url == null)
            return;
        activity.startService(new Intent(activity, ServicePlayer.class)
                .putExtra("title", title)
                .putExtra("url", url));
        close();
    }
}
