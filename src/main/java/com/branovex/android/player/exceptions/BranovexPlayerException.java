package com.branovex.android.player.exceptions;

import android.net.Uri;
import android.os.Bundle;

import com.branovex.logutils.Log;
import com.google.android.exoplayer2.source.dash.DashPeriodNotFoundException;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * BranovexPlayerException which describes a player-related problem. It has a {@link Severity}, which
 * specifies the severity of the error situation. And a {@link Type} which specifies the underlying problem.
 *
 */
@SuppressWarnings("unused")
public class BranovexPlayerException extends Exception {

    public static final String MSG_VIDEO_DECODER_INITIALIZATION = "Error while initializing the video decoder";
    public static final String MSG_MANIFEST_LOADING_FAILED = "Error while loading the manifest";

    private static final String TAG = "BranovexPlayerException";

    /**
     * Never null after construction and always holds SEVERITY and CODE entries.
     */
    private final Bundle errorData;
    private final int severity;
    private final int type;
    private final String explicitCauseMessage;

    /**
     * Error key for the HTTP status code, if network request is involved.
     */
    public static final String HTTP_CODE = "httpCode";

    /**
     * Error key for the URL for which this exception originated, if network request is involved.
     */
    public static final String URL = "url";

    /**
     * Error key for the raw response body in case of a network error, if network request is involved.
     */
    public static final String RESPONSE_BODY = "responseBody";

    /**
     * Error key for the track type this error is related to
     */
    public static final String TRACK_TYPE = "trackType";

    /**
     * Error key for the {@link Severity} of this error
     */
    public static final String SEVERITY = "severity";

    /**
     * Error key for the {@link Type} of this error.
     */
    public static final String CODE = "code";

    /**
     * A severity representing a simple informational notice. The exception should be logged.
     */
    public static final int SEVERITY_INFO = 0;

    /**
     * A severity representing a warning condition. Playback may continue with reduced quality,
     * or even try using a fallback mechanism.
     */
    public static final int SEVERITY_WARNING = 1;

    /**
     * A severity representing a fatal error. Playback will NOT be resumed automatically, unless the user
     * performs a player event.
     */
    public static final int SEVERITY_ERROR = 2;

    ///////////
    // INFO types
    ///////////

    /**
     * Unknown type
     */
    public static final int TYPE_UNKNOWN = 0;

    ///////////
    // ERROR types
    ///////////

    /**
     * Invoked audio track initialization failed, either due to insufficient resources, DRM failure
     * or unsupported data.
     */
    public static final int TYPE_AUDIO_TRACK_INITIALIZATION = 1;

    /**
     * Invoked audio codec initialization failed, either due to insufficient resources
     * or unsupported data.
     */
    public static final int TYPE_AUDIO_DECODER_INITIALIZATION = 2;

    /**
     * Invoked writing to the audio sink failed.
     */
    public static final int TYPE_AUDIO_WRITE_ERROR = 3;

    /**
     * Invoked when player was unable to decrypt sample.
     */
    public static final int TYPE_AUDIO_DECRYPTION_ERROR = 4;

    /**
     * Invoked video codec initialization failed, either due to insufficient resources
     * or unsupported data.
     */
    public static final int TYPE_VIDEO_DECODER_INITIALIZATION = 5;

    /**
     * Invoked player was unable to decrypt sample.
     */
    public static final int TYPE_VIDEO_DECRYPTION_ERROR = 6;

    /**
     * Invoked when player fails to download and parse manifest.
     */
    public static final int TYPE_MANIFEST_LOADING_FAILED = 7;

    /**
     * Invoked when SDK fails to initialize.
     */
    public static final int TYPE_SDK_INIT_ERROR = 8;

    /**
     * Invoked when no renderer was found that can handle the given track type
     */
    public static final int TYPE_NO_RENDERER_FOUND = 9;

    /**
     * Invoked when there is no playable content available in the given manifest.
     */
    public static final int TYPE_NO_PLAYABLE_CONTENT = 10;

    /**
     * Invoked when a generic player error has occurred.
     */
    public static final int TYPE_PLAYBACK_ERROR = 11;

    /**
     * Invoked when an API mismatch occurred.
     */
    public static final int TYPE_API_MISMATCH = 12;

    /**
     * Invoked when the DRM is not supported.
     */
    public static final int TYPE_UNSUPPORTED_DRM = 13;

    /**
     * Invoked, when the player SDK is not initialized properly.
     */
    public static final int TYPE_SDK_NOT_INITIALIZED = 14;

    /**
     * Invoked, when the communication with DRM Today failed for any reason. Check msg/extras for more information.
     */
    public static final int TYPE_DRMTODAY_EXCEPTION = 15;

    /**
     * Invoked, when the download of a certain track type (video/audio) failed. Check extras for more information.
     */
    public static final int TYPE_DOWNLOAD_ERROR = 16;

    /**
     * Invoked when the secondary presentation of the media failed.
     */
    public static final int TYPE_SECONDARY_DISPLAY = 17;

    /**
     * Invoked, when the key is expired.
     */
    public static final int TYPE_KEY_EXPIRED = 18;


    /**
     * Invoked, when a Key downloading is failed
     */
    public static final int TYPE_DRM_KEY_DOWNLOAD_ERROR = 19;

    /**
     * Invoked when network connectivity is lost.
     */
    public static final int TYPE_CONNECTIVITY_LOST_ERROR = 20;

    /**
     * Invoked when network connectivity is gained.
     */
    public static final int TYPE_CONNECTIVITY_GAINED_INFO = 21;

    /**
     * Invoked when playback fell behind the live window.
     */
    public static final int TYPE_BEHIND_LIVE_WINDOW = 22;

    /**
     * Triggers when the player license is invalid.
     */
    public static final int TYPE_INVALID_PLAYER_LICENSE = 23;


    /**
     * Player can not download segments of video, audio or subtitles
     */
    public static final int TYPE_DATA_DOWLOAD_ERROR = 24;

    /**
     * Invoked when DRM related issue happens
     */
    public static final int TYPE_DRM_EXCEPTION = 25;

    public static final int TYPE_AUDIO_UNSUPPORTED = 26;

    public static final int TYPE_VIDEO_UNSUPPORTED = 27;

    public static final int TYPE_TEXT_UNSUPPORTED = 28;

    public static final int TYPE_USER_ID_NOT_PROVIDED = 29;

    public static final int TYPE_MANIFEST_PARSING_FAILED = 30;

    /**
     * Invoked when an Ad request is not supported.
     */
    public static final int TYPE_AD_REQUEST_UNSUPPORTED = 31;

    /**
     * Invoked when provisioning error is happened
     */
    public static final int TYPE_DRM_PROVISION_ERROR = 32;

    /**
     * Invoked when the CSL limit has been reached
     */
    public static final int TYPE_CSL_LIMIT_REACHED = 33;

    /**
     * Invoked when a CSL network error happened
     */
    public static final int TYPE_CSL_NETWORK_ERROR = 34;

    /**
     * Invoked when Player cannot connected with HDCP
     */
    public static final int TYPE_HDCP_CONNECTION_WARNING = 35;

    /**
     * Invoked when an Ad error happened
     */
    public static final int TYPE_AD_ERROR = 36;


    /**
     * Dns Server Error
     */
    public static final int TYPE_DNS_SERVER_ERROR = 37;

    /**
     * Time out error
     */
    public static final int TYPE_TIME_OUT_ERROR = 38;

    /**
     * Broken or wrong manifest is given.
     */
    public static final int TYPE_MANIFEST_INVALID = 39;

    /**
     * Triggers when an internal error with tunneling has occurred.
     */
    public static final int TYPE_TUNNELING_ERROR = 40;

    /**
     * Type that can be used to diagnose player blocklist failures.
     */
    public static final int TYPE_VIDEO_BLOCKLIST_FAILED = 41;

    /**
     * No explicit cause message, so getCauseMessage reads the cause chain; the error data holds
     * only severity and code.
     */
    public BranovexPlayerException(int severity, int type, String message, Throwable cause) {
        this(severity, type, message, cause, null);
    }

    public BranovexPlayerException(int severity, int type, String message, Throwable cause, String explicitCauseMessage) {
        this(severity, type, message, cause, explicitCauseMessage, null);
    }

    /**
     * The given bundle is used as is, and SEVERITY and CODE are written into it, replacing any
     * such entries a caller already put there. Severity is stored as its name, e.g. SEVERITY_ERROR
     * as "ERROR", while CODE keeps the raw int type.
     */
    private BranovexPlayerException(int severity, int type, String message, Throwable cause, String explicitCauseMessage, Bundle errorData) {
        super(message, cause);

        this.severity = severity;
        this.type = type;
        this.explicitCauseMessage = explicitCauseMessage;

        // Null is allowed so the public constructors can omit extras.
        if (errorData == null) {
            errorData = new Bundle();
        }
        errorData.putString(SEVERITY, severityString(severity));
        errorData.putInt(CODE, type);

        this.errorData = errorData;
    }

    /**
     * With no cause, getCauseMessage falls back to this message.
     */
    public BranovexPlayerException(int severity, int type, String message) {
        this(severity, type, message, null, null);
    }


    /**
     * Returns the error message of the underlying cause.
     */
    public String getCauseMessage() {

        // An explicit cause message takes priority over anything in the cause chain.
        if (this.explicitCauseMessage != null) {
            return this.explicitCauseMessage;
        }

        // Only the root of the chain, the throwable whose getCause() is null, is checked, so
        // intermediate messages are never returned. If the root's message is null the loop ends
        // and this exception's own message is used.
        for (Throwable x = this; x != null; x = x.getCause()) {
            if (x.getCause() == null) {
                String message = x.getMessage();
                if (message != null) {
                    return message;
                }
            }
        }

        return getMessage();
    }


    /**
     * Returns a copy of the BranoVex exception error data.
     */
    public Bundle getErrorData() {
        // A new Bundle is returned so callers adding or removing keys do not change this
        // exception's data.
        return new Bundle(this.errorData);
    }


    /**
     * Extracts the given key from {@link #errorData} as {@link String}
     */
    public String getString(String key) {
        // Any stored value is turned into text, so an int HTTP_CODE of 404 comes back as "404".
        // Missing keys and null values give null.
        if (this.errorData.containsKey(key)) {
            Object val = this.errorData.get(key);
            if (val != null) {
                return val.toString();
            }
        }

        return null;
    }


    /**
     * Extracts the given key from {@link #errorData} as {@link Integer}.
     */
    public Integer getInteger(String key) {
        // Numbers are narrowed with intValue() and numeric strings parsed, e.g. "404" gives 404. A
        // non-numeric string is logged and gives null, as do missing keys and other value types.
        Integer ret = null;
        if (this.errorData.containsKey(key)) {
            Object val = this.errorData.get(key);
            if (val instanceof Number) {
                ret = ((Number) val).intValue();
            } else if (val instanceof String) {
                try {
                    ret = Integer.parseInt((String) val);
                } catch (NumberFormatException ex) {
                    Log.w(TAG, "Couldn't parse Integer: " + val);
                }
            }
        }

        return ret;
    }


    /**
     * A missing DASH period is reported as a fatal invalid manifest with no extras.
     */
    public static BranovexPlayerException createFatal(DashPeriodNotFoundException ex) {
        return new BranovexPlayerException(SEVERITY_ERROR, TYPE_MANIFEST_INVALID, "Manifest invalid", ex, null, null);
    }

    /**
     * Creates a fatal exception based on the given {@link DownloadException}.
     */
    public static BranovexPlayerException createFatal(DownloadException ex) {
        // Status code and track type are -1 when the download exception did not carry them. URL is
        // stored as null without a uri, and the response body may be null.
        Bundle extras = new Bundle();

        Uri uri = ex.getUri();

        int httpCode = ex.getStatusCode();
        extras.putInt(HTTP_CODE, httpCode);

        extras.putString(URL, uri != null ? uri.toString() : null);
        extras.putInt(TRACK_TYPE, ex.getTrackType());
        extras.putByteArray(RESPONSE_BODY, ex.getResponseBody());
        return new BranovexPlayerException(SEVERITY_ERROR, TYPE_DOWNLOAD_ERROR, "Download error", ex, null, extras);
    }

    /**
     * Creates a fatal exception based on the give {@link HttpDataSource.HttpDataSourceException}
     */
    @SuppressWarnings({"ConstantConditions", "CaughtExceptionImmediatelyRethrown"})
    public static BranovexPlayerException createFatal(HttpDataSource.HttpDataSourceException ex, int type) {
        // Only the URL is recorded, since this exception type carries no response code or body.
        Bundle extras = new Bundle();
        Uri uri = ex.dataSpec.uri;
        extras.putString(URL, uri != null ? uri.toString() : null);
        // The message is taken from ex and may be null.
        return new BranovexPlayerException(SEVERITY_ERROR, type, ex.getMessage(), ex, null, extras);
    }

    /**
     * Creates a non-fatal error based on the given {@link HttpDataSource.InvalidResponseCodeException}
     */
    public static BranovexPlayerException createError(int type, String msg, HttpDataSource.InvalidResponseCodeException ex) {
        // HTTP code, URL and raw response body are recorded, so getInteger(HTTP_CODE) returns the
        // status code and getErrorData() exposes the body bytes.
        Bundle extras = new Bundle();
        Uri uri = ex.dataSpec.uri;
        int httpCode = ex.responseCode;
        extras.putInt(HTTP_CODE, httpCode);
        extras.putString(URL, uri != null ? uri.toString() : null);
        extras.putByteArray(RESPONSE_BODY, ex.responseBody);

        return new BranovexPlayerException(type, TYPE_DATA_DOWLOAD_ERROR, msg, ex, null, extras);
    }


    /**
     * Like the overload above, but only the URL is recorded, because this exception type has no
     * response code or body.
     */
    public static BranovexPlayerException createError(int type, String msg, HttpDataSource.HttpDataSourceException ex) {

        Bundle extras = new Bundle();

        Uri uri = ex.dataSpec.uri;
        extras.putString(URL, uri != null ? uri.toString() : null);

        return new BranovexPlayerException(type, TYPE_DATA_DOWLOAD_ERROR, msg, ex, null, extras);
    }

    @Override
    public String toString() {
        // The cause text is dropped when it equals the message, so a message-only exception prints
        // it once. With message "Download error" and root cause "Not found", the output is
        // "[ERROR] [DOWNLOAD_ERROR] Download error: Not found " followed by the bundle. With a
        // null message, the cause is printed without the ": " separator.
        String msg = getMessage();
        String cause = getCauseMessage();

        if (msg != null && cause != null && msg.equals(cause)) {
            cause = null;
        }
        return "[" + severityString(severity) + "] [" + typeString(type) + "] " + (msg != null ? msg : "") + (cause != null ? (msg != null ? ": " : "") + cause : "") + " " + errorData;

    }

    public void log() {

        // INFO and WARNING are logged without a stack trace. ERROR and any unrecognised severity
        // are logged at error level with the cause attached.
        switch (severity) {
            case SEVERITY_INFO:
                Log.i(TAG, toString());
                break;
            case SEVERITY_WARNING:
                Log.w(TAG, toString());
                break;
            case SEVERITY_ERROR:
                Log.e(TAG, toString(), getCause());
                break;
            default:
                Log.e(TAG, toString(), getCause());
        }
    }


    ////////////////////////
    // Helper
    ////////////////////////

    /**
     * Converts the severity int constant into a {@link String}.
     */
    private static String severityString(final @Severity int severity) {
        // Unrecognised values map to "UNKNOWN" instead of throwing, so toString works for any int.
        switch (severity) {
            case SEVERITY_INFO:
                return "INFO";
            case SEVERITY_WARNING:
                return "WARNING";
            case SEVERITY_ERROR:
                return "ERROR";
            default:
                return "UNKNOWN";
        }
    }


    /**
     * Values with no case, including any new TYPE_ constant not added here, fall back to
     * "UNKNOWN", the same text as TYPE_UNKNOWN.
     */
    public static String typeString(final @Type int type) {
        switch (type) {
            case TYPE_UNKNOWN:
                return "UNKNOWN";
            case TYPE_AUDIO_TRACK_INITIALIZATION:
                return "AUDIO_TRACK_INIT";
            case TYPE_AUDIO_DECODER_INITIALIZATION:
                return "AUDIO_DECODER_INIT";
            case TYPE_AUDIO_WRITE_ERROR:
                return "AUDIO_WRITE";
            case TYPE_AUDIO_DECRYPTION_ERROR:
                return "AUDIO_DECRYPTION";
            case TYPE_VIDEO_DECODER_INITIALIZATION:
                return "VIDEO_DECODER_INIT";
            case TYPE_VIDEO_DECRYPTION_ERROR:
                return "VIDEO_DECRYPTION";
            case TYPE_MANIFEST_LOADING_FAILED:
                return "MANIFEST_LOADING_FAILED";
            case TYPE_SDK_INIT_ERROR:
                return "INIT_ERROR";
            case TYPE_NO_RENDERER_FOUND:
                return "NO_RENDERER";
            case TYPE_NO_PLAYABLE_CONTENT:
                return "NO_PLAYABLE_CONTENT";
            case TYPE_PLAYBACK_ERROR:
                return "PLAYER_ERROR";
            case TYPE_API_MISMATCH:
                return "API_MISPATCH";
            case TYPE_UNSUPPORTED_DRM:
                return "UNSUPPORTED_DRM";
            case TYPE_SDK_NOT_INITIALIZED:
                return "NOT_INITIALIZED";
            case TYPE_SECONDARY_DISPLAY:
                return "DISPLAY_ERROR";
            case TYPE_DRMTODAY_EXCEPTION:
                return "DRMTODAY_ERROR";
            case TYPE_DOWNLOAD_ERROR:
                return "DOWNLOAD_ERROR";
            case TYPE_KEY_EXPIRED:
                return "KEY_EXPIRED";
            case TYPE_DRM_KEY_DOWNLOAD_ERROR:
                return "TYPE_DRM_KEY_DOWNLOAD_ERROR";
            case TYPE_CONNECTIVITY_LOST_ERROR:
                return "CONNECTIVITY_LOST";
            case TYPE_CONNECTIVITY_GAINED_INFO:
                return "CONNECTIVITY_GAINED";
            case TYPE_INVALID_PLAYER_LICENSE:
                return "INVALID_LICENSE";
            case TYPE_BEHIND_LIVE_WINDOW:
                return "BEHIND_LIVE_WINDOW";
            case TYPE_DATA_DOWLOAD_ERROR:
                return "TYPE_DATA_DOWLOAD_ERROR";
            case TYPE_DRM_EXCEPTION:
                return "DRM_ERROR";
            case TYPE_AUDIO_UNSUPPORTED:
                return "TYPE_AUDIO_UNSUPPORTED";
            case TYPE_VIDEO_UNSUPPORTED:
                return "TYPE_VIDEO_UNSUPPORTED";
            case TYPE_TEXT_UNSUPPORTED:
                return "TYPE_TEXT_UNSUPPORTED";
            case TYPE_USER_ID_NOT_PROVIDED:
                return "TYPE_USER_ID_NOT_PROVIDED";
            case TYPE_MANIFEST_PARSING_FAILED:
                return "TYPE_MANIFEST_PARSING_FAILED";
            case TYPE_AD_REQUEST_UNSUPPORTED:
                return "TYPE_AD_REQUEST_UNSUPPORTED";
            case TYPE_DRM_PROVISION_ERROR:
                return "TYPE_DRM_PROVISION_ERROR";
            case TYPE_CSL_LIMIT_REACHED:
                return "TYPE_CSL_LIMIT_REACHED";
            case TYPE_CSL_NETWORK_ERROR:
                return "TYPE_CSL_NETWORK_ERROR";
            case TYPE_HDCP_CONNECTION_WARNING:
                return "TYPE_HDCP_CONNECTION_WARNING";
            case TYPE_AD_ERROR:
                return "TYPE_AD_ERROR";
            case TYPE_DNS_SERVER_ERROR:
                return "TYPE_DNS_SERVER_ERROR";
            case TYPE_TIME_OUT_ERROR:
                return "TYPE_TIME_OUT_ERROR";
            case TYPE_TUNNELING_ERROR:
                return "TYPE_TUNNELING_ERROR";
            case TYPE_VIDEO_BLOCKLIST_FAILED:
                return "TYPE_VIDEO_BLOCKLIST_FAILED";
            default:
                return "UNKNOWN";
        }
    }


    /**
     * These annotations are source-only and list no allowed values, so nothing checks the ints
     * passed as severity or type.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Severity {
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    public int getSeverity() {
        return severity;
    }

    public int getType() {
        return type;
    }
}
