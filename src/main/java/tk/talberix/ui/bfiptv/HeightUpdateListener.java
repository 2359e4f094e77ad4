package tk.talberix.ui.bfiptv;

import a.f.h.B;

import android.view.View;
import android.widget.FrameLayout;

 class HeightUpdateListener implements B {
    final PerseiLayout layout;
    final View childView;
    final FrameLayout contentLayout;

    HeightUpdateListener(final PerseiLayout layout, final View childView, final FrameLayout contentLayout) {
        this.layout = layout;
        this.childView = childView;
        this.contentLayout = contentLayout;
    }

    @Override
    public void a(final View view) {
        final float translationY = this.childView.getTranslationY();
        this.contentLayout.getLayoutParams().height = (int)translationY;
        this.contentLayout.requestLayout();
    }
}
