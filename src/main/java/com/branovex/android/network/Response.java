/*
 * Carries one response (request type, URI, headers, status code and body) through the
 * ResponseModifiers. Of these, only the body can be replaced after construction.
 */
package com.branovex.android.network;

import android.net.Uri;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A response to a {@link Request} that {@link ResponseModifier}s may change.
 */
public class Response {
    public final int type;
    public final Uri uri;
    public final Map<String, List<String>> headers;
    public final int responseCode;
    private byte[] data;

    public Response(int type, Uri uri, Map<String, List<String>> headers, int responseCode, byte[] data) {
        this.type = type;
        this.uri = uri;
        // A null header map becomes an immutable empty map, so readers need no null check but
        // cannot add headers to it.
        this.headers = headers == null ? Collections.<String, List<String>>emptyMap() : headers;
        this.responseCode = responseCode;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
