/*
 * On each animation frame, sets the header frame's height to the child view's current vertical
 * offset, so the header fills just the gap the child's slide opens.
 */
package tk.talberix.ui.bfiptv;

import androidx.core.view.ViewPropertyAnimatorUpdateListener;

import android.view.View;
import android.widget.FrameLayout;

 class HeightUpdateListener implements ViewPropertyAnimatorUpdateListener {
    final PerseiLayout layout;
    final View childView;
    final FrameLayout contentLayout;

    HeightUpdateListener(final PerseiLayout layout, final View childView, final FrameLayout contentLayout) {
        this.layout = layout;
        this.childView = childView;
        this.contentLayout = contentLayout;
    }

    @Override
    public void onAnimationUpdate(final View view) {
        final float translationY = this.childView.getTranslationY();
        // The cast truncates, so an offset of 47.8 px gives a height of 47; requestLayout makes
        // the new height take effect.
        this.contentLayout.getLayoutParams().height = (int)translationY;
        this.contentLayout.requestLayout();
    }
}
