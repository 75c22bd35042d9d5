/*
 * Computes the MD5 digest of a string as lower-case hex text.
 */
package com.branovex.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {

    private HashUtils() {
    }

    /**
     * @return the lower-case hex MD5 digest of the UTF-8 bytes of {@code s}.
     */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte gives two hex digits, high half first; the 0xF masks drop the sign
                // extension, so (byte) -1 gives "ff" rather than a negative digit.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked so that callers need no handler.
            throw new IllegalStateException(e);
        }
    }
}
