/*
 * An edit text from the material edit text library. Every constructor sets its accent typeface to
 * Typeface.MONOSPACE, so once FontLoader has replaced that constant, fields built afterwards show
 * the app font.
 */
package tk.talberix.ui.bfiptv;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.rengwuxian.materialedittext.MaterialEditText;

public class cMaterialEditText extends MaterialEditText {

    public cMaterialEditText( final Context context) {
        super(context);
        setAccentTypeface(Typeface.MONOSPACE);
    }

    public cMaterialEditText( final Context context,  final AttributeSet attrs) {
        super(context, attrs);
        setAccentTypeface(Typeface.MONOSPACE);
    }

    public cMaterialEditText( final Context context,  final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAccentTypeface(Typeface.MONOSPACE);
    }
}
