/*
 * Returns the chooser's selectedIcon as the "icon_name" extra with result code 1 and closes the
 * chooser. The value can be null, because onCreate reads it from an optional extra.
 */
package tk.talberix;

import android.content.Intent;
import android.view.View;

class IconConfirmClickListener implements View.OnClickListener {

    final IconeChooser chooser;

    IconConfirmClickListener(IconeChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onClick(View v) {
        chooser.setResult(1, new Intent()
                .putExtra("icon_name", chooser.selectedIcon));
        chooser.finish();
    }
}
