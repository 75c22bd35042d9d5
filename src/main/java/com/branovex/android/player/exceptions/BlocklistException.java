/*
 * Carries a selection reason code, a message, the affected Format and a duration in milliseconds
 * as a checked exception; instances come only from create, and reasonString turns the code into
 * text.
 */
package com.branovex.android.player.exceptions;

import com.branovex.android.SdkConsts;
import com.google.android.exoplayer2.Format;

public class BlocklistException extends Exception {

    public final int reason;
    public final Format format;
    public final long durationMs;

    public static BlocklistException create(int reason, String message, Format format, long durationMs) {
        return new BlocklistException(reason, message, format, durationMs);
    }

    private BlocklistException(int reason, String message, Format format, long durationMs) {
        super(message);
        this.reason = reason;
        this.format = format;
        this.durationMs = durationMs;
    }

    public String reasonString() {
        // The int-to-text mapping is delegated to SdkConsts.
        return SdkConsts.selectionReasonToString(reason);
    }

}
