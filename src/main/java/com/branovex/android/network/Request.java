package com.branovex.android.network;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * An outgoing request (manifest, segment, licence, provisioning, ...) that {@link RequestModifier}s may change.
 * The type tells what is requested (0 manifest, 1 segment-related, 2 data, 3 provisioning, 4 licence, 5 response of a data source).
 */
public class Request {
    public final int type;
    public final Map<String, String> headers;
    private Uri uri;
    private byte[] data;

    public Request(int type, Uri uri, Map<String, String> headers) {
        this(type, uri, headers, null);
    }

    public Request(int type, Uri uri, Map<String, String> headers, byte[] data) {
        this.type = type;
        this.uri = uri;
        this.headers = headers == null ? new HashMap<String, String>() : new HashMap<>(headers);
        this.data = data;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
