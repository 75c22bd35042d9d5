/*
 * Copies a stream into another, drains one to a byte array or decodes one as UTF-8, and closes
 * without raising; toString builds on toByteArray, which builds on copy.
 */
package com.branovex.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stream helpers of the player SDK.
 */
public final class IOUtils {

    private static final int BUFFER_SIZE = 8 * 1024;

    private IOUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // Nothing to do.
            }
        }
    }

    /**
     * Copies all bytes from {@code in} to {@code out}.
     *
     * @return the number of bytes copied.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0;
        int read;
        // Copies in chunks of at most 8 KB until read returns -1; neither stream is closed here,
        // so the caller keeps ownership of both.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        // Flushes so that buffered output reaches its target before the total is returned.
        out.flush();
        return total;
    }

    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    public static String toString(InputStream in) throws IOException {
        // Every byte sequence is decoded as UTF-8, whatever encoding the stream actually carries.
        return new String(toByteArray(in), StandardCharsets.UTF_8);
    }
}
