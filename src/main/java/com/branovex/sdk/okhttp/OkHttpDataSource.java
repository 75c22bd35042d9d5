/*
 * Fetches media bytes for ExoPlayer through an OkHttp client. open builds a single request from
 * the URL, the query parameters, the request properties, the DataSpec's headers and its byte
 * range, runs it synchronously, reports any redirects and positions the body stream. read then
 * drains that stream within the byte count open returned, and close releases the response. The
 * transfer calls keep any transfer listeners informed of start, progress and end.
 */
package com.branovex.sdk.okhttp;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.HttpRedirectListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * An {@link HttpDataSource} over OkHttp: GET (POST with a body) with the query parameters
 * added, a Range header for partial reads, and the request properties as headers.
 */
class OkHttpDataSource extends BaseDataSource implements HttpDataSource, HttpRedirectListener.Source {

    private final OkHttpClient client;
    private final String userAgent;
    /**
     * Never null: a null map becomes an empty one.
     */
    private final Map<String, String> queryParameters;
    private final Map<String, String> requestProperties = new HashMap<>();
    private DataSpec dataSpec;
    private Response response;
    private InputStream stream;
    /**
     * Bytes still to read, or LENGTH_UNSET when the length is unknown.
     */
    private long bytesRemaining;
    private boolean opened;
    private HttpRedirectListener redirectListener;

    OkHttpDataSource(OkHttpClient client, String userAgent, Map<String, String> queryParameters) {
        // Marks this as a network source for the transfer listeners.
        super(true);
        this.client = client;
        this.userAgent = userAgent;
        this.queryParameters = queryParameters != null ? queryParameters : Collections.<String, String>emptyMap();
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        this.dataSpec = dataSpec;
        transferInitializing(dataSpec);
        HttpUrl url = HttpUrl.parse(dataSpec.uri.toString());
        // A URL that OkHttp cannot parse fails the open before any request is made.
        if (url == null) {
            throw new HttpDataSourceException("Malformed URL", dataSpec, HttpDataSourceException.TYPE_OPEN);
        }
        HttpUrl.Builder urlBuilder = url.newBuilder();
        for (Map.Entry<String, String> p : queryParameters.entrySet()) {
            urlBuilder.addQueryParameter(p.getKey(), p.getValue());
        }
        Request.Builder request = new Request.Builder().url(urlBuilder.build());
        // Order matters here: request properties go on first, the DataSpec's headers then replace
        // any of the same name, and the User-Agent replaces both.
        for (Map.Entry<String, String> h : requestProperties.entrySet()) {
            request.header(h.getKey(), h.getValue());
        }
        for (Map.Entry<String, String> h : dataSpec.httpRequestHeaders.entrySet()) {
            request.header(h.getKey(), h.getValue());
        }
        if (userAgent != null) {
            request.header("User-Agent", userAgent);
        }
        // A read of the whole resource sends no Range header. Position 100 with length 50 gives
        // bytes=100-149, and position 100 with no length gives bytes=100-.
        if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNSET) {
            String range = "bytes=" + dataSpec.position + "-";
            if (dataSpec.length != C.LENGTH_UNSET) {
                range += dataSpec.position + dataSpec.length - 1;
            }
            request.header("Range", range);
        }
        if (dataSpec.httpBody != null) {
            request.post(RequestBody.create(dataSpec.httpBody, MediaType.parse("application/octet-stream")));
        }
        try {
            response = client.newCall(request.build()).execute();
        } catch (IOException e) {
            throw new HttpDataSourceException("Unable to connect", e, dataSpec, HttpDataSourceException.TYPE_OPEN);
        }
        // Redirects are reported before the status check, so they are heard even when the final
        // response fails.
        reportRedirects(response);
        int code = response.code();
        if (code < 200 || code > 299) {
            Map<String, List<String>> headers = response.headers().toMultimap();
            // Headers are copied before closing. The field still holds the closed response, so
            // getResponseCode returns the failing code.
            response.close();
            throw new InvalidResponseCodeException(code, response.message(), headers, dataSpec);
        }
        stream = response.body().byteStream();
        long contentLength = response.body().contentLength();
        // A 200 to a ranged request means the server sent the whole body, so the leading bytes are
        // skipped here; a 206 already starts at the position.
        long skip = code == 200 && dataSpec.position != 0 ? dataSpec.position : 0;
        if (skip > 0) {
            try {
                while (skip > 0) {
                    long skipped = stream.skip(skip);
                    // Treating a zero skip as failure keeps the loop from spinning forever at the
                    // end of the stream.
                    if (skipped <= 0) {
                        throw new IOException("Unable to skip to the requested position");
                    }
                    skip -= skipped;
                }
            } catch (IOException e) {
                close();
                throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_OPEN);
            }
            // For example, position 100 with a 200 response of content length 1000 skips 100
            // bytes, leaving 900.
            contentLength = contentLength == -1 ? -1 : contentLength - dataSpec.position;
        }
        // The requested length wins over the server's. When both are unknown, read continues until
        // the stream ends.
        bytesRemaining = dataSpec.length != C.LENGTH_UNSET ? dataSpec.length
                : contentLength != -1 ? contentLength : C.LENGTH_UNSET;
        opened = true;
        transferStarted(dataSpec);
        return bytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
        if (readLength == 0) {
            return 0;
        }
        if (bytesRemaining == 0) {
            return C.RESULT_END_OF_INPUT;
        }
        // Never asks for more bytes than remain when the length is known.
        int toRead = bytesRemaining == C.LENGTH_UNSET ? readLength : (int) Math.min(bytesRemaining, readLength);
        try {
            int read = stream.read(buffer, offset, toRead);
            if (read == -1) {
                return C.RESULT_END_OF_INPUT;
            }
            if (bytesRemaining != C.LENGTH_UNSET) {
                bytesRemaining -= read;
            }
            bytesTransferred(read);
            return read;
        } catch (IOException e) {
            throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_READ);
        }
    }

    @Override
    public Uri getUri() {
        // The URL of the last request, after any redirects.
        return response != null ? Uri.parse(response.request().url().toString()) : null;
    }

    @Override
    public void close() {
        if (response != null) {
            response.close();
            response = null;
        }
        stream = null;
        // transferEnded pairs with the transferStarted of a successful open, so a failed open or a
        // second close skips it.
        if (opened) {
            opened = false;
            transferEnded();
        }
    }

    /** Tells {@code listener} about the redirects followed by each request. */
    public void setRedirectListener(HttpRedirectListener listener) {
        redirectListener = listener;
    }

    /**
     * Walks priorResponse back to the first request, prepending each response so the chain runs
     * oldest first. It then reports each hop with the code of the response that redirected: A via
     * 302 to B via 301 to C gives (302, A, B) and then (301, B, C).
     */
    private void reportRedirects(Response response) {
        if (redirectListener == null) {
            return;
        }
        List<Response> chain = new ArrayList<>();
        for (Response r = response; r != null; r = r.priorResponse()) {
            chain.add(0, r);
        }
        for (int i = 0; i + 1 < chain.size(); i++) {
            redirectListener.onRedirect(chain.get(i).code(), chain.get(i).request().url().url(), chain.get(i + 1).request().url().url());
        }
    }

    @Override
    public void setRequestProperty(String name, String value) {
        requestProperties.put(name, value);
    }

    @Override
    public void clearRequestProperty(String name) {
        requestProperties.remove(name);
    }

    @Override
    public void clearAllRequestProperties() {
        requestProperties.clear();
    }

    @Override
    public int getResponseCode() {
        // -1 before any response.
        return response != null ? response.code() : -1;
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return response != null ? response.headers().toMultimap() : Collections.<String, List<String>>emptyMap();
    }
}
