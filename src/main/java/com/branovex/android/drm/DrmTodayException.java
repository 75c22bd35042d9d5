package com.branovex.android.drm;

import java.util.List;
import java.util.Map;

/**
 * An error of a DRMtoday (or generic licence server) operation, with the SDK's error code
 * (0 parse error, 3 licence not found, 4 acquisition error, 5 provisioning failed) and, when the
 * server gave them, its own code and message (x-dt-resp-code / x-dt-resp-message headers).
 */
public class DrmTodayException extends Exception {
    private final int errorCode;
    private final String customMessage;
    private final String customCode;

    public DrmTodayException(String message, int errorCode) {
        this(message, errorCode, null, null, null);
    }

    public DrmTodayException(String message, int errorCode, String customCode) {
        this(message, errorCode, null, customCode, null);
    }

    public DrmTodayException(String message, int errorCode, Throwable cause) {
        this(message, errorCode, null, null, cause);
    }

    public DrmTodayException(String message, int errorCode, String customMessage, String customCode, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
        this.customMessage = customMessage;
        this.customCode = customCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCustomMessage() {
        return customMessage;
    }

    public String getCustomCode() {
        return customCode;
    }

    /**
     * Builds the exception for a failed HTTP licence request from its status and the server's headers.
     */
    public static DrmTodayException create(DrmUtils.HttpExecutorException e) {
        String code = header(e.responseHeaders, "x-dt-resp-code");
        String message = header(e.responseHeaders, "x-dt-resp-message");
        if (message == null) {
            message = e.responseBody;
        }
        int errorCode = e.responseCode == 404 ? 3 : 4;
        return new DrmTodayException("Licence server responded with HTTP " + e.responseCode, errorCode, message, code, e.cause != null ? e.cause : e);
    }

    private static String header(Map<String, List<String>> headers, String name) {
        if (headers == null) {
            return null;
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name) && entry.getValue() != null && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return super.toString() + " [errorCode=" + errorCode + (customCode != null ? ", customCode=" + customCode : "")
                + (customMessage != null ? ", customMessage=" + customMessage : "") + "]";
    }
}
