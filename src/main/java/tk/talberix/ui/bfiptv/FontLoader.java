/*
 * Picks a bundled font by the default locale's language, JfFlat for Arabic and NovaFlat otherwise.
 * It installs that font as Typeface.MONOSPACE through reflection, so code that reads the constant
 * afterwards gets it.
 */
package tk.talberix.ui.bfiptv;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;
import java.util.Locale;

final class FontLoader {
    static void loadFont(Context context) {
        setMonospaceTypeface(
                Typeface.createFromAsset(context.getAssets(),"fonts/" + (!Locale.getDefault().getLanguage().equals("ar") ? "NovaFlat" : "JfFlat") + ".ttf"));
    }

    // Replaces Typeface.MONOSPACE so views using it show the app font.
    private static void setMonospaceTypeface(Typeface typeface) {
        try {
            Field monospaceField = Typeface.class.getDeclaredField("MONOSPACE");
            monospaceField.setAccessible(true);
            monospaceField.set(null, typeface);

        } catch (Exception e) {
            // A failure is only printed, and the platform's monospace face then stays in place.
            e.printStackTrace();
        }
    }
}
