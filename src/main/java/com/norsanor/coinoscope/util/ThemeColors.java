/*
 * Reads colour attributes from the context's current theme, so the result follows whichever theme
 * that context carries.
 */
package com.norsanor.coinoscope.util;

import android.content.Context;
import android.util.TypedValue;

import com.norsanor.coinoscope.R;

/**
 * Colours resolved from the current theme.
 */
public class ThemeColors {

    public static int getAccentColor(Context context) {
        return resolve(context, R.attr.colorAccent);
    }

    public static int getHighlightColor(Context context) {
        return resolve(context, R.attr.colorControlHighlight);
    }

    private static int resolve(Context context, int attr) {
        TypedValue value = new TypedValue();
        // The true flag follows references to the final value; an attribute missing from the theme
        // leaves data at 0.
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }
}
