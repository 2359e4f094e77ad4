/*
 * On each frame of the header fold, keeps the header's pivot at its horizontal centre and at a
 * height equal to the child's current offset, so the fold hinges on the child's top.
 */
package tk.talberix.ui.bfiptv;

import androidx.core.view.ViewPropertyAnimatorUpdateListener;

import android.view.View;

 class PivotUpdateListener implements ViewPropertyAnimatorUpdateListener {
    final PerseiLayout layout;

    PivotUpdateListener(final PerseiLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationUpdate(final View view) {
        final float translationY = this.layout.scrollableChild.getTranslationY();
        this.layout.contentView.setPivotX((float)(this.layout.contentView.getWidth() / 2));
        this.layout.contentView.setPivotY(translationY);
    }
}
