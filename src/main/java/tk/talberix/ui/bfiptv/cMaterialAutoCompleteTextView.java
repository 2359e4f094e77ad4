package tk.talberix.ui.bfiptv;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;

public class cMaterialAutoCompleteTextView extends MaterialAutoCompleteTextView {


    /**
     * Each constructor points the accent typeface at MONOSPACE, which the app replaces with its
     * own font at start.
     */
    public cMaterialAutoCompleteTextView(final Context ctx) {
        super(ctx);
        setAccentTypeface(Typeface.MONOSPACE);
    }

    public cMaterialAutoCompleteTextView(final Context context, final AttributeSet set) {
        super(context, set);
        setAccentTypeface(Typeface.MONOSPACE);
    }

    public cMaterialAutoCompleteTextView(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
        setAccentTypeface(Typeface.MONOSPACE);
    }
}
