/*
 * Tests list membership, treating a null list as containing nothing.
 */
package lib.common.text.util;

import java.util.List;

public class ListUtils {

    public static boolean containsString(List<String> list, String text) {
        return list != null && list.contains(text);
    }
}
