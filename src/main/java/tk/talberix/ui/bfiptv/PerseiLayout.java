/*
 * A frame that wraps one scrollable child and reveals a header above it when the user pulls down
 * while the child is at its top. On the first attach it adds a zero-height header frame and takes
 * its first child as the scrollable one. A drag moves the child down by an eased offset and folds
 * the header about its bottom edge. On release it either opens, with the child pushed down by the
 * header height, or folds the header away and slides the child back. isOpen, the header frame and
 * the child are shared with the listeners and runnables in this package that drive these
 * animations.
 */
package tk.talberix.ui.bfiptv;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import tk.talberix.R;

public class PerseiLayout extends FrameLayout {

    /**
     * A factor of 10 makes the eased offset rise quickly early in a pull and then flatten.
     */
    private final DecelerateInterpolator interpolator = new DecelerateInterpolator(10.0f);
    /**
     * Search bar height in pixels, read from a dimension; it becomes the header height on attach.
     */
    private final float barHeight;
    public int collapsedHeight;
    /**
     * Set true when a release or updateDrag opens the header and false by restoreChild; while it
     * is true, onTouchEvent tracks no pull.
     */
    public boolean isOpen;
    public FrameLayout.LayoutParams childParams;
    /**
     * The first child, which is the one pulled down; set on the first attach and null before it.
     */
    View scrollableChild;
    /**
     * The header frame added on the first attach; its height, rotation and pivot follow the pull.
     */
    FrameLayout contentView;
    private float headerHeight;
    /**
     * Y of the last ACTION_DOWN seen by onInterceptTouchEvent; the pull distance is measured from
     * it.
     */
    private float startY;
    private float currentY;

    public PerseiLayout(final Context context) {
        this(context, null, 0);
    }

    public PerseiLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors delegate here, so barHeight is always read from resources.
     */
    public PerseiLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.barHeight = context.getResources().getDimension(R.dimen.search_bar_height);
    }

    /**
     * Skipped in the layout editor; otherwise it allows at most one child from XML.
     */
    private void checkChildCount(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        if (!this.isInEditMode()) {
            // Checked once inflation has added the children, before the header frame joins them.
            if (this.getChildCount() > 1) {
                throw new RuntimeException("can only have one child widget");
            }
        }
    }

    /**
     * Folds the view to 90° about the X axis over 200 ms, which turns it edge-on; on each frame a
     * PivotUpdateListener moves the pivot to the child's current offset.
     */
    private void animateHide(final View view, final float rotationX) {
        final ViewPropertyAnimatorCompat v = ViewCompat.animate(view);
        v.setDuration(200L);
        v.setInterpolator(new DecelerateInterpolator());
        v.rotationX(90.0f);
        v.start();
        v.setUpdateListener(new PivotUpdateListener(this));
    }

    /**
     * Slides the view to translationY and keeps the header height equal to the view's offset
     * during the move.
     */
    void animateShow(final View view, final float translationY, final FrameLayout frameLayout) {
        final ViewPropertyAnimatorCompat v = ViewCompat.animate(view);
        v.setDuration(200L);
        v.setInterpolator(new DecelerateInterpolator());
        v.translationY(translationY);
        v.start();
        v.setUpdateListener(new HeightUpdateListener(this, view, frameLayout));
    }

    /**
     * True when the child can still scroll toward its top; with no child it returns false, so a
     * downward pull is always taken.
     */
    private boolean canScrollUp() {
        return this.scrollableChild != null && this.scrollableChild.canScrollVertically(-1);
    }

    /**
     * Animates the child back to no offset, clears both of its margins and marks the layout
     * closed; isOpen is cleared even when there is no child.
     */
    final void restoreChild() {
        if (this.scrollableChild != null) {
            final ViewPropertyAnimatorCompat v = ViewCompat.animate(this.scrollableChild);
            v.setDuration(200L);
            v.y(this.scrollableChild.getTranslationY());
            v.translationY(0.0f);
            v.setInterpolator(new DecelerateInterpolator());
            v.start();
            this.childParams.bottomMargin = 0;
            this.childParams.topMargin = 0;
            this.scrollableChild.requestLayout();
        }
        this.isOpen = false;
    }

    /**
     * Opens the header from code as if fully pulled. The header gets its full height with no fold,
     * and the child is moved down by the header height and then animated there with the header
     * following.
     */
    public void updateDrag() {
        this.currentY = this.headerHeight;
        final float max = Math.max(0.0f, Math.min(2.0f * this.headerHeight, this.currentY - this.startY));
        if (this.scrollableChild != null) {
            this.contentView.getLayoutParams().height = (int)this.headerHeight;
            this.contentView.requestLayout();
            // headerHeight / headerHeight is 1, so rotation is 0 and the header is shown flat.
            this.contentView.setRotationX((1.0f - this.headerHeight / this.headerHeight) * 90.0f);
            this.scrollableChild.setTranslationY(this.headerHeight);
            this.contentView.setPivotX((float)(this.contentView.getWidth() / 2));
            this.contentView.setPivotY(this.headerHeight);
        }
        if (this.scrollableChild != null) {
            if (this.scrollableChild.getTranslationY() >= this.headerHeight) {
                this.animateShow(this.scrollableChild, this.headerHeight, this.contentView);
                this.isOpen = true;
                // For a child that fills the frame, the bottom margin shortens its laid-out height
                // by the header height, so after moving down its bottom stays at the frame's
                // bottom.
                this.childParams.bottomMargin = (int)this.headerHeight;
                this.scrollableChild.requestLayout();
            }
            else {
                this.animateHide(this.contentView, this.contentView.getRotationX());
                this.animateShow(this.scrollableChild, this.headerHeight, this.contentView);
            }
        }
    }

    /**
     * Folds the header away, then posts a LayoutRefresher that runs once the 200 ms fold has had
     * time to finish.
     */
    public void collapse() {
        this.animateHide(this.contentView, this.contentView.getRotationX());
        postDelayed(new LayoutRefresher(this), 200L);
    }

    @Override
    protected void onFinishInflate() {
        // This runs after the XML children are added and before onAttachedToWindow adds the header
        // frame, so the child check sees only XML children.
        super.onFinishInflate();
        this.checkChildCount(this.getContext(), null, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The header frame is made on the first attach only; a re-attached layout keeps it.
        if (this.contentView != null) return;
        final Context context = this.getContext();
        final FrameLayout v = new FrameLayout(context);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        layoutParams.gravity = Gravity.TOP;
        v.setBackgroundColor(Color.TRANSPARENT);
        v.setLayoutParams(layoutParams);
        this.contentView = v;
        // The header is added last, so it is drawn above the child, and getChildAt(0) below is
        // still the XML child; it starts at height 0 and sits at the top.
        this.addView(this.contentView);
        this.scrollableChild = this.getChildAt(0);
        this.childParams = (FrameLayout.LayoutParams)this.scrollableChild.getLayoutParams();
        // Both the open header height and collapsedHeight start at the bar height.
        this.headerHeight = this.barHeight;
        this.collapsedHeight = (int)this.barHeight;
    }

    /**
     * Takes over the gesture only on a downward move while the child is at its top, and lets every
     * other event go to normal dispatch so the child can scroll. It also records the down position
     * that onTouchEvent measures from.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            default: {
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                this.startY = motionEvent.getY();
                this.currentY = this.startY;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (motionEvent.getY() - this.startY > 0.0f && !this.canScrollUp()) {
                    return true;
                }
                break;
            }
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        // Once open, touches go to the frame's default handling and no pull is tracked.
        if (this.isOpen) {
            return super.onTouchEvent(motionEvent);
        }
        switch (motionEvent.getAction()) {
            default: {
                return super.onTouchEvent(motionEvent);
            }
            case MotionEvent.ACTION_MOVE: {
                this.currentY = motionEvent.getY();
                // The pull is clamped to 0..2×headerHeight: with headerHeight 100, a pull of 250
                // becomes 200 and an upward move becomes 0.
                final float max = Math.max(0.0f, Math.min(2.0f * this.headerHeight, this.currentY - this.startY));
                if (this.scrollableChild != null) {
                    final float dragRatio = max / this.headerHeight;
                    // offset = eased(ratio/2) × pull/2. With headerHeight 100, a 200 pull gives
                    // ratio 2, eased(1) = 1 and offset 100, the full header; a 100 pull gives
                    // about 1 × 50 = 50.
                    final float offset = this.interpolator.getInterpolation(dragRatio / 2.0f) * max / 2.0f;
                    final float offsetRatio = offset / this.headerHeight;
                    this.contentView.getLayoutParams().height = (int)offset;
                    this.contentView.requestLayout();
                    // At offset 0 the header is edge-on at 90°, and at offset = headerHeight it is
                    // flat at 0°. The pivot at the header's bottom edge makes it hinge on the
                    // child's top.
                    this.contentView.setRotationX((1.0f - offsetRatio) * 90.0f);
                    this.scrollableChild.setTranslationY(offset);
                    this.contentView.setPivotX((float)(this.contentView.getWidth() / 2));
                    this.contentView.setPivotY(offset);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (this.scrollableChild != null) {
                    // The offset is at most headerHeight and reaches it only when the pull is
                    // clamped at 2×headerHeight, so only a full pull opens the header.
                    if (this.scrollableChild.getTranslationY() >= this.headerHeight) {
                        this.animateShow(this.scrollableChild, this.headerHeight, this.contentView);
                        this.isOpen = true;
                        this.childParams.bottomMargin = (int)this.headerHeight;
                        this.scrollableChild.requestLayout();
                    }
                    else {
                        this.animateHide(this.contentView, this.contentView.getRotationX());
                        // After 50 ms, HeaderReturnRunnable slides the child back to 0 while the
                        // header folds.
                        this.postDelayed(new HeaderReturnRunnable(this), 50L);
                    }

                    // The gesture is consumed whether or not there is a child.
                    return true;
                }
                else {
                    return true;
                }
            }
        }
    }

    public void setHeaderView(final View view) {
        // Hands the view to a ViewAdder posted to this view's queue instead of adding it at once.
        post(new ViewAdder(this, view));
    }
}
