package com.branovex.subtitles.presentation;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The subtitle font styles of CEA-708 (0 default, 1 monospaced serif, 2 proportional serif,
 * 3 monospaced sans serif, 4 proportional sans serif, 5 casual, 6 cursive, 7 small capitals)
 * as Android typefaces.
 */
public final class SubtitleFonts {

    private static final String[] FAMILIES = {
            null, "serif-monospace", "serif", "monospace", "sans-serif", "casual", "cursive", "sans-serif-smallcaps"
    };

    private SubtitleFonts() {
    }

    /** @return the typeface of the style, {@link Typeface#DEFAULT} for 0 or an unknown style. */
    public static Typeface get(int fontStyle, Context context) {
        if (fontStyle <= 0 || fontStyle >= FAMILIES.length) {
            return Typeface.DEFAULT;
        }
        return Typeface.create(FAMILIES[fontStyle], Typeface.NORMAL);
    }
}
