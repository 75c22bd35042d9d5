/*
 * Checked exception for a conditional access system that cannot be used. It carries an integer
 * reason code, either an unsupported CA id or an instantiation error, and optionally the
 * underlying cause.
 */
package com.google.android.exoplayer2.cas;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UnsupportedCasException extends Exception {

    public static final int REASON_INSTANTIATION_ERROR = 2;
    public static final int REASON_UNSUPPORTED_CA_ID = 1;
    public final int reason;

    @Retention(RetentionPolicy.SOURCE)
    @Documented
    public @interface Reason {
    }

    public UnsupportedCasException(@Reason int reason) {
        this.reason = reason;
    }

    public UnsupportedCasException(@Reason int reason, Exception cause) {
        super(cause);
        this.reason = reason;
    }
}
