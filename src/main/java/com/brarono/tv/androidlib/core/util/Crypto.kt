/*
 * Hashing helpers that return lowercase hex: an HMAC-SHA256 of a string under a string key, a
 * SHA-1 of a string, and a streamed SHA-256 of a file, which checkSha256 compares with an expected
 * value. Every result goes through bytesToHex, which writes two hex digits per byte, so a 32-byte
 * SHA-256 digest becomes 64 characters.
 */
package com.brarono.tv.androidlib.core.util

import com.brarono.tv.util.log.Log

import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object Crypto {
    private val TAG = "Crypto"
    private val HEX_ARRAY = "0123456789abcdef".toCharArray()

    fun hmacSha256(key: String, data: String): String {
        val sha256HMAC = Mac.getInstance("HmacSHA256")
        // Both the key and the data are encoded with toByteArray's default UTF-8 charset.
        val secretKey = SecretKeySpec(key.toByteArray(), "HmacSHA256")
        sha256HMAC.init(secretKey)
        val secretData = sha256HMAC.doFinal(data.toByteArray())
        return bytesToHex(secretData)
    }

    @Throws(IOException::class)
    fun checkSha256(path: String, sha256: String?): Boolean {
        // A null expected hash or an unreadable file gives false rather than an exception. The
        // comparison is case-sensitive, so the expected value must be lowercase hex to match.
        sha256 ?: return false
        val actual = sha256FromFile(path) ?: return false
        Log.d(TAG, "is sha256 correct? " + (sha256 == actual))
        return sha256 == actual
    }

    fun hashSha1(text: String): String? = hashText("SHA-1", text)

    private fun hashText(algorithm: String, text: String): String? {
        return try {
            val digest = MessageDigest.getInstance(algorithm)
            val bytes = text.toByteArray()
            digest.update(bytes, 0, bytes.size)
            bytesToHex(digest.digest())
        } catch (e: NoSuchAlgorithmException) {
            Log.e(TAG, "Algorithm not found")
            null
        }
    }

    @Throws(IOException::class)
    fun sha256FromFile(path: String): String? {
        try {
            val digest = MessageDigest.getInstance("SHA-256")
            val file = FileInputStream(path)
            val byteArray = ByteArray(BYTE_ARRAY_SIZE)
            var bytesCount: Int
            // Reads 8192-byte chunks until read returns -1. Only the bytesCount actually read is
            // fed in, so a short final chunk adds no leftover bytes.
            while (file.read(byteArray).also { bytesCount = it } != -1) {
                digest.update(byteArray, 0, bytesCount)
            }
            file.close()
            return bytesToHex(digest.digest())
        } catch (e: NoSuchAlgorithmException) {
            Log.e(TAG, "Algorithm not found")
        } catch (e: FileNotFoundException) {
            Log.e(TAG, "Could not find file")
        } catch (e: SecurityException) {
            Log.e(TAG, "Could not open file")
        }
        // Reached only after one of the three caught exceptions. Other IOExceptions from read
        // propagate to the caller, as @Throws declares.
        return null
    }

    private fun bytesToHex(bytes: ByteArray): String {
        val hexChars = CharArray(bytes.size * 2)
        for (i in bytes.indices) {
            // Masking with 0xFF turns the signed byte into the range 0 to 255. For example, byte
            // -1 becomes 255, and its high and low nibbles both map to 'f'.
            val value = bytes[i].toInt() and 0xFF
            hexChars[i * 2] = HEX_ARRAY[value ushr 4]
            hexChars[i * 2 + 1] = HEX_ARRAY[value and 0x0F]
        }
        return String(hexChars)
    }

    private const val BYTE_ARRAY_SIZE = 8192
}
