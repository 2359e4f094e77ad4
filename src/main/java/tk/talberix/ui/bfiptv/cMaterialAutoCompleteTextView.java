/*
 * An autocomplete field from the material edit text library. Every constructor sets its accent
 * typeface to Typeface.MONOSPACE, which FontLoader replaces with the app font at startup when the
 * reflection succeeds, so fields built after App.onCreate get that font.
 */
package tk.talberix.ui.bfiptv;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;

public class cMaterialAutoCompleteTextView extends MaterialAutoCompleteTextView {


    public cMaterialAutoCompleteTextView(final Context ctx) {
        super(ctx);
        setAccentTypeface(Typeface.MONOSPACE);
    }

    public cMaterialAutoCompleteTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setAccentTypeface(Typeface.MONOSPACE);
    }

    public cMaterialAutoCompleteTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAccentTypeface(Typeface.MONOSPACE);
    }
}
