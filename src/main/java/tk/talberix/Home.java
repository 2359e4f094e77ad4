/*
 * Splash activity that runs a logo animation on one Handler and then closes itself.
 * ProgressAnimator fills the donut to 266. MarginAnimator then moves the left button until its
 * bottom margin equals the center button's, and raises the target to 360. ProgressAnimator fills
 * the donut to 360. Finally SlideRunnable slides the right button in, shows a text view and
 * schedules finish one second later. These runnables share the layout params, step sizes and
 * target stored here. onStart resets them, and finish removes any pending frames.
 */
package tk.talberix;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.github.lzyzsd.circleprogress.DonutProgress;

public class Home extends AppCompatActivity {

    DonutProgress logoProgress;
    View leftButton, rightButton;
    RelativeLayout.LayoutParams centerParams, leftParams, rightParams;

    /**
     * Increased by 0.02 on every progress frame, so the fill speeds up. onStart resets it to 1.
     */
    float progressStep = 1;
    final Handler handler = new Handler();
    final Runnable progressRunnable = new ProgressAnimator(this);
    /**
     * Increased by 0.04 on every left-slide frame.
     */
    float leftStep = 1;
    final Runnable leftSlideRunnable = new MarginAnimator(this);
    float rightStep = 1;
    final Runnable rightSlideRunnable = new SlideRunnable(this);
    /**
     * Static, so a single value serves every instance and outlives the activity. Only finish
     * changes it here.
     */
    static boolean isActive = true;
    /**
     * Value the donut fills to: 266 in the first stage, and 360 once MarginAnimator raises it.
     */
    int progressTarget = 266;

    @Override
    public void onBackPressed() {
        // Não é possível sair durante a execução do logo.
    }

    @Override
    public void finish() {
        isActive = false;
        handler.removeCallbacks(progressRunnable);
        handler.removeCallbacks(leftSlideRunnable);
        handler.removeCallbacks(rightSlideRunnable);
        super.finish();
    }

    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Converts dp to pixels using 160 dpi as the baseline and truncates the result. For
        // example, 125 dp at 320 dpi gives 250 px.
        return (int) (dp * (displayMetrics.densityDpi / 160f));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        logoProgress = findViewById(R.id.progress_logo);
        leftButton = findViewById(R.id.button5);
        rightButton = findViewById(R.id.button6);
        leftParams = (RelativeLayout.LayoutParams) leftButton.getLayoutParams();
        rightParams = (RelativeLayout.LayoutParams) rightButton.getLayoutParams();
    }

    @Override
    protected void onStart() {
        super.onStart();

        View centerButton = findViewById(R.id.button4);
        centerParams = (RelativeLayout.LayoutParams) centerButton.getLayoutParams();

        // Reseta margens do botão esquerdo para a altura correta.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Half the screen height minus 125 dp. For example, a 1080 px tall screen at 240 dpi gives
        // 540 - 187 = 353 px.
        int leftMarginZero = (dm.heightPixels / 2) - dpToPx(125);
        leftParams.bottomMargin = leftMarginZero;
        leftParams.topMargin = -leftMarginZero;
        leftButton.requestLayout();

        // Reseta margens do botão direito para metade da largura da tela.
        int rightMarginZero = (dm.widthPixels / 2) + dpToPx(8);
        // Half the screen width plus 8 dp. SlideRunnable reduces this margin to 0.
        rightParams.rightMargin = rightMarginZero;
        rightParams.leftMargin = -rightMarginZero;
        rightButton.requestLayout();

        // Inicia animação. A splash that comes back mid-animation starts it over, with one chain
        // of frames and no pending finish.
        handler.removeCallbacksAndMessages(null);
        logoProgress.setProgress(0);
        progressTarget = 266;
        progressStep = leftStep = rightStep = 1;
        // The first progress frame runs half a second after the activity starts.
        handler.postDelayed(progressRunnable, 500);
    }
}
