/*
 * Reports a failure with one of three Reason values plus a message, and maps that reason to a
 * fixed label string.
 */
package com.branovex.android.player.exceptions;

public class TunnelingException extends Exception {
    
    public final Reason reason;

    
    public static TunnelingException create(Reason reason, String message) {
        return new TunnelingException(reason, message);
    }

    private TunnelingException(Reason reason, String message) {
        super(message);
        this.reason = reason;
    }
    
    public String reasonString() {
       return reasonString(this.reason);
    }
    
    /**
     * Each enum value has its own label; only a null reason, which create does not reject, reaches
     * UNKNOWN.
     */
    public static String reasonString(Reason reason) {
        if (reason == Reason.API_MISMATCH) {
            return "REASON_API_MISMATCH";
        } else if (reason == Reason.NO_VIDEO_CODEC) {
            return "REASON_NO_VIDEO_CODEC";
        } else if (reason == Reason.NO_AUDIO_CODEC) {
            return "REASON_NO_AUDIO_CODEC";
        } else {
            return "UNKNOWN";
        }
    }

    public enum Reason {
        API_MISMATCH,
        NO_VIDEO_CODEC,
        NO_AUDIO_CODEC
    }
}
