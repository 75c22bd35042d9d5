/*
 * Sends the two kinds of MediaCas server requests over HTTP POST and returns the raw response
 * bytes. Provisioning requests carry their payload in the URL query and send no body, while key
 * requests POST the payload to the fixed license URL along with caller-supplied headers. Both go
 * through the nested Post, which opens a fresh connection for each attempt, retries timeouts and
 * missing resources, and returns the status code and body. Only status 200 counts as success.
 */
package com.google.android.exoplayer2.cas;

import android.util.Base64;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class HttpMediaCasCallback implements MediaCasCallback {
    private static final String TAG = "HttpMediaCasCallback";
    /**
     * Extra headers for key requests, guarded by its own monitor because setKeyRequestProperty and
     * executeKeyRequest may run on different threads.
     */
    private final Map<String, String> keyRequestProperties;
    private final String licenseUrl;

    public HttpMediaCasCallback(String license_url, HttpDataSource.Factory factory) {
        this.licenseUrl = license_url;
        this.keyRequestProperties = new HashMap<>();
    }

    public void setKeyRequestProperty(String name, String value) {
        Assertions.checkNotNull(name);
        Assertions.checkNotNull(value);
        synchronized (this.keyRequestProperties) {
            this.keyRequestProperties.put(name, value);
        }
    }

    @Override
    public byte[] executeProvisionRequest(ExoMediaCas.ProvisionRequest request) throws Exception {
        // The request data is decoded as UTF-8 and appended as a signedRequest query parameter
        // after the default URL, so nothing is written as the body.
        String url = request.getDefaultUrl() + "&signedRequest=" + new String(request.getData(), "UTF-8");
        Log.i(TAG, "Send Provisioning Request: URI=" + url);
        // Passing null data makes Post skip the output stream, which is why Content-Length is set
        // to 0 below.
        Post post = new Post(url, null);
        post.setProperty("Connection", "close");
        post.setProperty("Content-Length", "0");
        Post.Response response = post.send();
        Log.i(TAG, "Provisioning response code " + response.code);
        if (response.code != 200) {
            throw new Exception("Provioning server returned HTTP error code " + response.code);
        } else if (response.body != null) {
            return response.body;
        } else {
            throw new Exception("No provisioning response!");
        }
    }

    @Override
    public byte[] executeKeyRequest(ExoMediaCas.KeyRequest request) throws Exception {
        String url = this.licenseUrl;
        Log.d(TAG, "License Request: URI=" + url + ", Body=" + Base64.encodeToString(request.getData(), 2));
        Post post = new Post(url, request.getData());
        post.setProperty("User-Agent", "Widevine CDM v1.0");
        post.setProperty("Connection", "close");
        post.setProperty("Accept", "*/*");
        // These are applied after the fixed headers, so a caller property with the same name
        // replaces the default value in the Post's map.
        synchronized (this.keyRequestProperties) {
            for (Map.Entry<String, String> entry : this.keyRequestProperties.entrySet()) {
                post.setProperty(entry.getKey(), entry.getValue());
            }
        }
        Post.Response response = post.send();
        // Any status other than 200, including other 2xx codes, is reported as a failure.
        if (response.code != 200) {
            throw new Exception("License server returned HTTP error code " + response.code);
        } else if (response.body != null) {
            return response.body;
        } else {
            throw new Exception("No license response!");
        }
    }

    public static final class Post {
        private static final byte[] EMPTY_BODY = new byte[0];
        private static final int MAX_TRIES = 5;
        private static final String TAG = "WVPostRequest";
        private static final int TIMEOUT_MS = 5000;
        private final byte[] mData;
        private final boolean mExpectOutput;
        private final Map<String, String> mProperties = new HashMap<>();
        private final String mUrl;

        /**
         * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, because
         * the caller owns both.
         */
        private static void connectStreams(InputStream input, OutputStream output) throws IOException {
            byte[] buffer = new byte[1024];
            int readCount = input.read(buffer, 0, buffer.length);
            while (readCount != -1) {
                output.write(buffer, 0, readCount);
                readCount = input.read(buffer, 0, buffer.length);
            }
        }

        public Post(String url, byte[] data) {
            this.mUrl = url;
            // The payload is copied so later changes to the caller's array do not alter what is
            // sent; null becomes an empty body.
            this.mData = data == null ? EMPTY_BODY : Arrays.copyOf(data, data.length);
            // Only non-null data enables output, so a Post built with null sends no body at all.
            this.mExpectOutput = data != null;
        }

        public void setProperty(String name, String value) {
            this.mProperties.put(name, value);
        }

        public Response send() throws IOException, InterruptedException {
            // Attempts are counted from 1, and the loop ends only on success or a thrown
            // exception, so the returned response is never left null.
            int numTries = 1;
            boolean moreTries = true;
            Response response = null;
            while (moreTries) {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(this.mUrl).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(this.mExpectOutput);
                    connection.setDoInput(true);
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    for (Map.Entry<String, String> property : this.mProperties.entrySet()) {
                        connection.setRequestProperty(property.getKey(), property.getValue());
                    }
                    if (this.mExpectOutput) {
                        try (OutputStream writeStream = connection.getOutputStream()) {
                            writeStream.write(this.mData);
                        }
                    }
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // For status 400 and above the body is read from the error stream, so the
                    // content of a server error is still captured and returned instead of being
                    // thrown.
                    try (InputStream responseStream = connection.getResponseCode() >= 400
                            ? connection.getErrorStream() : connection.getInputStream()) {
                        connectStreams(responseStream, byteArrayOutputStream);
                    }
                    response = new Response(connection.getResponseCode(), byteArrayOutputStream.toByteArray());
                    moreTries = false;
                } catch (SocketTimeoutException | FileNotFoundException e) {
                    // Timeouts and missing resources are retried with a growing delay.
                    if (numTries != MAX_TRIES) {
                        // After a failed try n below MAX_TRIES the wait is (n+1)*500 ms, giving
                        // 1000, 1500, 2000 and 2500 ms after tries 1 to 4. That allows at most
                        // five attempts and 7 seconds of total delay before the fifth failure is
                        // rethrown.
                        android.util.Log.w(TAG, "Retrying after receiving an Exception connecting to server on try " + numTries);
                        numTries++;
                        Thread.sleep(numTries * 500);
                    } else {
                        android.util.Log.e(TAG, "Aborting after receiving an Exception connecting to server on try " + numTries);
                        throw e;
                    }
                } catch (Exception e) {
                    // Any other failure is logged and rethrown at once, with no retry.
                    android.util.Log.e(TAG, "Unexpected failure in response / request.", e);
                    throw e;
                } finally {
                    // Each attempt disconnects its own connection, whether it succeeded, will be
                    // retried or is being rethrown.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
            return response;
        }

        /**
         * Immutable pair of status code and body; the body array is stored exactly as given.
         */
        public static final class Response {
            public final int code;
            public final byte[] body;

            public Response(int code, byte[] body) {
                this.code = code;
                this.body = body;
            }
        }
    }
}
