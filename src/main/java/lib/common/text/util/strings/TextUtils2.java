package lib.common.text.util.strings;

import java.text.Normalizer;

public class TextUtils2 {

    /**
     * Drops accents, so "TÉLÉ" becomes "TELE".
     */
    public static String normalize(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }
}
