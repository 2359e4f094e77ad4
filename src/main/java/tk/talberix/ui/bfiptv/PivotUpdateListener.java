package tk.talberix.ui.bfiptv;

import a.f.h.B;

import android.view.View;

 class PivotUpdateListener implements B {
    final PerseiLayout layout;

    PivotUpdateListener(final PerseiLayout layout) {
        this.layout = layout;
    }

    @Override
    public void a(final View view) {
        final float translationY = this.layout.scrollableChild.getTranslationY();
        this.layout.contentView.setPivotX((float)(this.layout.contentView.getWidth() / 2));
        this.layout.contentView.setPivotY(translationY);
    }
}
