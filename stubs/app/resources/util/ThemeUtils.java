/*
 * Stand-in for the maker's theme helper app.resources.util.ThemeUtils: tells whether the
 * context's theme is a light one.
 */
package app.resources.util;

import android.content.Context;
import android.util.TypedValue;

public class ThemeUtils {

    public static boolean isLightTheme(Context context) {
        TypedValue value = new TypedValue();
        return !context.getTheme().resolveAttribute(android.R.attr.isLightTheme, value, true)
                || value.data != 0;
    }
}
