// Stand-in for com.xw.repo.BubbleSeekBar of the BubbleSeekBar library (served by no registry): a
// plain seek bar from 0 to max (attributes bsb_max, default 100, and bsb_progress), moved by
// touch or setProgress, with the library's progress listener OnProgressChangedListener.
package com.xw.repo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import tk.talberix.R;

public class BubbleSeekBar extends View {

    /** Progress listener: onProgressChanged on every change, getProgressOnActionUp on touch up, getProgressOnFinally last. */
    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnFinally(BubbleSeekBar bar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bar, int progress, float progressFloat);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private float max;
    private float progress;
    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    /**
     * Only bsb_max and bsb_progress are read, so the range always starts at 0 and the colours are
     * fixed; the library also reads bsb_min and its track and thumb colour attributes.
     */
    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleSeekBar);
        max = a.getFloat(R.styleable.BubbleSeekBar_bsb_max, 100);
        progress = Math.max(0, Math.min(max, a.getFloat(R.styleable.BubbleSeekBar_bsb_progress, 0)));
        a.recycle();
        thumbRadius = 8 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(thumbRadius / 2);
        setFocusable(true);
    }

    public float getMax() {
        return max;
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public void setProgress(float value) {
        progress = Math.max(0, Math.min(max, value));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, getProgress(), progress, false);
            listener.getProgressOnFinally(this, getProgress(), progress, false);
        }
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        float start = getPaddingLeft() + thumbRadius;
        float length = getWidth() - getPaddingRight() - thumbRadius - start;
        if (length > 0)
            progress = Math.max(0, Math.min(max, (event.getX() - start) / length * max));
        invalidate();
        if (listener == null)
            return true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                listener.onProgressChanged(this, getProgress(), progress, true);
                break;
            case MotionEvent.ACTION_UP:
                listener.onProgressChanged(this, getProgress(), progress, true);
                listener.getProgressOnActionUp(this, getProgress(), progress);
                listener.getProgressOnFinally(this, getProgress(), progress, true);
                break;
        }
        return true;
    }

    /**
     * Draws only a track, the filled part and the thumb; the library's bar also shows a bubble
     * with the current value, which is never drawn here.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float start = getPaddingLeft() + thumbRadius;
        float end = getWidth() - getPaddingRight() - thumbRadius;
        float y = getHeight() / 2f;
        float x = max > 0 ? start + (end - start) * progress / max : start;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(start, y, end, y, paint);
        paint.setColor(isFocused() ? Color.WHITE : Color.parseColor("#e67e22"));
        canvas.drawLine(start, y, x, y, paint);
        canvas.drawCircle(x, y, thumbRadius, paint);
    }
}
