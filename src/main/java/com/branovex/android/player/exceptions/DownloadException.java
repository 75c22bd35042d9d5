/*
 * Wraps a playback or network failure as an IOException that keeps the track type, request URI,
 * HTTP status code and response body. create(Throwable) works out the track type, then create(int,
 * Throwable) pulls the HTTP details from the cause before calling the private constructor. Unknown
 * values stay -1 or null.
 */
package com.branovex.android.player.exceptions;

import android.net.Uri;

import com.branovex.android.utils.TrackTypeUtils;
import com.branovex.utils.Validate;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;

public class DownloadException extends IOException {
    
    private final int trackType;
    private final String customMessage;
    private final Uri uri;
    private final int statusCode;
    private final byte[] responseBody;

    public static DownloadException create(Throwable ex) {
        ExoPlaybackException rendererException = Validate.instanceOf(ex, ExoPlaybackException.class);
        // Only a renderer failure with a known format yields a track type, taken from the format's
        // sample MIME type; any other throwable gets -1.
        if (rendererException != null && rendererException.type == ExoPlaybackException.TYPE_RENDERER && rendererException.rendererFormat != null) {
            return create(TrackTypeUtils.convertExoTrackTypeToRendererTrackType(MimeTypes.getTrackType(rendererException.rendererFormat.sampleMimeType)), ex);
        } else {
            return create(-1, ex);
        }
    }

    public static DownloadException create(int trackType, Throwable ex) {

        HttpDataSource.HttpDataSourceException reason = Validate.instanceOf(ex, HttpDataSource.HttpDataSourceException.class);

        Uri uri = null;

        if (reason != null) {
            uri = reason.dataSpec.uri;
        }

        HttpDataSource.InvalidResponseCodeException e = Validate.instanceOf(ex, HttpDataSource.InvalidResponseCodeException.class);
        // -1 means no HTTP status is known and stays so unless the cause is an
        // invalid-response-code failure.
        int statusCode = -1;
        byte[] responseBody = null;
        if (e != null) {
            statusCode = e.responseCode;
            responseBody = e.responseBody;
        }

        // Both a URI and a status are needed. For example, status 404 gives "Response code 404 for
        // uri " followed by the URI. Otherwise getMessage falls back to the cause's message.
        String customMsg = uri != null &&  statusCode != -1 ? ("Response code " + statusCode + " for uri " + uri) : null;
        return new DownloadException(trackType, customMsg, uri, statusCode, responseBody, ex);
    }

    private DownloadException(int trackType, String customMessage, Uri uri, int statusCode, byte[] responseBody, Throwable reason) {
        super(reason.getMessage(), reason);
        // Reusing the cause's stack trace makes this wrapper point at where the original failure
        // happened rather than at the create call.
        setStackTrace(reason.getStackTrace());

        this.trackType = trackType;
        this.customMessage = customMessage;
        this.uri = uri;
        this.statusCode = statusCode;
        this.responseBody = responseBody;
    }


    @Override
    public String getMessage() {
        if (customMessage != null) {
            return customMessage;
        }

        return super.getMessage();
    }


    public byte[] getResponseBody() {
        return responseBody;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getTrackType() {
        return trackType;
    }

    public Uri getUri() {
        return uri;
    }
}
