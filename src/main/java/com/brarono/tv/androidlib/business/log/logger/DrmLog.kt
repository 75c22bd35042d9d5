/*
 * Gathers a snapshot of playback-related device facts into one immutable record: Widevine HDCP and
 * security level from MediaDrm, HDR support and output size from a Display, and a root heuristic.
 * Builder.build drives the collection. It creates the DRM helper only on API levels up to R, wraps
 * the optional display, runs the root check against the application context, and copies the
 * results into DrmLog. MediaDrm instances are cached per scheme in a shared, lock-guarded map, so
 * repeated builds reuse them. Printer writes the record to the log one field per line.
 */
package com.brarono.tv.androidlib.business.log.logger

import android.content.Context
import android.media.MediaDrm
import android.media.UnsupportedSchemeException
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Size
import android.view.Display
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.ui.display.DisplaySize
import com.brarono.tv.util.log.Log
import java.io.File
import java.util.UUID
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * A null field means the value was not obtained, for example on an older API level, with no
 * display given, or when the DRM query failed.
 */
data class DrmLog(
    val outputSize: Size?,
    val hdcpLevel: Hdcp?,
    val supportsDolby: Boolean?,
    val supportsHdr10: Boolean?,
    val supportsHlg: Boolean?,
    val securityLevel: String?,
    val isRooted: Boolean?,
) {
    enum class Hdcp {
        HDCP_V2_3,
        HDCP_V2_2,
        HDCP_V2_1,
        HDCP_V2_0,
        HDCP_V1,
        HDCP_NO_DIGITAL_OUTPUT,
        NONE;

        companion object {
            /**
             * Maps MediaDrm's integer HDCP constants, with MediaDrm.HDCP_V2 becoming HDCP_V2_0;
             * any other value, including null, gives null.
             */
            fun from(value: Int?): Hdcp? {
                return when(value) {
                    MediaDrm.HDCP_V1 -> HDCP_V1
                    MediaDrm.HDCP_V2 -> HDCP_V2_0
                    MediaDrm.HDCP_V2_1 -> HDCP_V2_1
                    MediaDrm.HDCP_V2_2 -> HDCP_V2_2
                    MediaDrm.HDCP_V2_3 -> HDCP_V2_3
                    MediaDrm.HDCP_NONE -> NONE
                    MediaDrm.HDCP_NO_DIGITAL_OUTPUT -> HDCP_NO_DIGITAL_OUTPUT
                    else -> null
                }
            }

            /**
             * Maps textual HDCP labels such as "HDCP-2.2" to the same entries. Matching is exact
             * and case-sensitive, so unknown or null text gives null.
             */
            fun from(value: String?): Hdcp? {
                return when(value) {
                    "HDCP-1.x" -> HDCP_V1
                    "HDCP-2.x" -> HDCP_V2_0
                    "HDCP-2.1" -> HDCP_V2_1
                    "HDCP-2.2" -> HDCP_V2_2
                    "HDCP-2.3" -> HDCP_V2_3
                    "Unprotected" -> NONE
                    "Disconnected" -> HDCP_NO_DIGITAL_OUTPUT
                    else -> null
                }
            }
        }
    }

    private class ExoDrmInfo {

        companion object {
            /**
             * Lives in the companion, so the lock and the cache are shared by all ExoDrmInfo
             * instances and outlive each build call.
             */
            private val lock = ReentrantLock()
            private val cachedDrm = mutableMapOf<Type, MediaDrm>()

            /**
             * Returns the cached MediaDrm for the scheme, or checks support and then creates and
             * caches one, all under the lock so concurrent callers do not open two instances.
             * Unsupported schemes return null and are not cached, so each later call checks again.
             * An UnsupportedSchemeException falls through to null.
             */
            fun get(type: Type): MediaDrm? {
                lock.withLock {
                    cachedDrm[type]?.let { return it }
                    try {
                        if (!MediaDrm.isCryptoSchemeSupported(type.uuid)) {
                            return null
                        } else {
                            return MediaDrm(type.uuid).also {
                                cachedDrm[type] = it
                            }
                        }
                    } catch (e: UnsupportedSchemeException) { }
                }
                return null
            }
        }

        fun getProperties(type: Type): Map<Property, String> {
            val drm = get(type) ?: return emptyMap()

            // Any property that throws while being read is dropped, so the map holds only readable
            // entries. An unavailable DRM gives an empty map.
            return Property.entries.mapNotNull { getValue(it, drm) }.toMap()
        }

        fun getHdcpLevel(): Hdcp? {
            val drm = get(Type.WIDEVINE) ?: return null

            try {
                // connectedHdcpLevel needs API 28 (P). Below that level, or if the query throws,
                // the result is null.
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Hdcp.from(drm.connectedHdcpLevel)
                } else null
            } catch (e: Exception) {
                /* Simply pass */
            }
            return null
        }

        private fun getValue(property: Property, drm: MediaDrm): Pair<Property, String>? =
            extractInfo(property, drm)?.let { info -> property to info }

        private fun extractInfo(property: Property, drm: MediaDrm): String? {
            return try {
                drm.getPropertyString(property.properyName)
            } catch (e: Exception) { null }
        }

        /**
         * properyName is the key string passed to MediaDrm.getPropertyString.
         */
        enum class Property(val properyName: String) {
            VENDOR("vendor"),
            VERSION("version"),
            DESCRIPTION("description"),
            ALGORITHMS("algorithms"),
            SECURITY_LEVEL("securityLevel"),
            SYSTEM_ID("systemId"),
            HDCP_LEVEL("hdcpLevel"),
            MAX_HDCP_LEVEL("maxHdcpLevel"),
            USAGE_REPORTING_SUPPORT("usageReportingSupport"),
            MAX_NUMBER_SESSIONS("maxNumberOfSessions"),
            OPEN_SESSIONS("numberOfOpenSessions"),
        }

        /**
         * Each entry's UUID identifies the crypto scheme handed to MediaDrm. The two longs are the
         * most and least significant bits.
         */
        enum class Type(val uuid: UUID) {
            WIDEVINE(UUID(-1301668207276963122L, -6645017420763422227L)),
            PLAYREADY(UUID(-7348484286925749626L, -6083546864340672619L)),
            CLEARKEY(UUID(-2129748144642739255L, 8654423357094679310L))
        }
    }

    /**
     * Reads HDR capabilities and size once, at construction. The HDR flags stay null below API 24
     * (N), and hasHdr10Plus also stays null below API 29 (Q).
     */
    private class DisplayInfo(display: Display) {

        val hasDolby: Boolean?
        val hasHdr10: Boolean?
        val hasHdr10Plus: Boolean?
        val hasHlg: Boolean?
        val size: Size?

        companion object {
            // Prefers the mode-based size from DisplaySize and falls back to the display's real
            // metrics when that returns null.
            private fun getSize(display: Display): Size? =
                getDisplayModeSize(display) ?: getDisplayMetricsSize(display)

            private fun getDisplayModeSize(display: Display): Size? = DisplaySize.create(display)?.toSize()

            private fun getDisplayMetricsSize(display: Display) =
                DisplayMetrics().run {
                    display.getRealMetrics(this)
                    Size(widthPixels, heightPixels)
                }
        }

        init {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val supportedHdrTypes = display.hdrCapabilities.supportedHdrTypes
                hasDolby = supportedHdrTypes.contains(Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION)
                hasHdr10 = supportedHdrTypes.contains(Display.HdrCapabilities.HDR_TYPE_HDR10)
                hasHdr10Plus = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    supportedHdrTypes.contains(Display.HdrCapabilities.HDR_TYPE_HDR10_PLUS)
                else null
                hasHlg = supportedHdrTypes.contains(Display.HdrCapabilities.HDR_TYPE_HLG)
            } else {
                hasDolby = null
                hasHdr10 = null
                hasHdr10Plus = null
                hasHlg = null
            }
            size = getSize(display)
        }
    }

    private class RootInfo {

        /**
         * Treats the device as an emulator when the product is "sdk" or "google_sdk", or when no
         * Android ID can be read.
         */
        private fun isEmulator(context: Context): Boolean {
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

            return Build.PRODUCT == "sdk" ||
                Build.PRODUCT == "google_sdk" ||
                androidId == null
        }

        /**
         * Returns false when no context is available. Otherwise a non-emulator build whose tags
         * contain "test-keys" counts as rooted. Failing that, the device counts as rooted if
         * Superuser.apk exists in /system/app, or if an su binary exists in /system/xbin on a
         * non-emulator. Example: an emulator with test-keys and /system/xbin/su returns false
         * unless Superuser.apk exists.
         */
        fun isRooted(context: Context? = ApplicationContextProvider.context): Boolean {
            context ?: return false
            val isEmulator = isEmulator(context)
            val buildTags = Build.TAGS

            return if (!isEmulator && buildTags != null && buildTags.contains("test-keys")) {
                true
            } else {
                File("/system/app/Superuser.apk").exists() ||
                    (File("/system/xbin/su").exists() && !isEmulator)
            }
        }
    }

    /**
     * display may be null; the size and HDR fields of the result are then null.
     */
    class Builder(
        private val display: Display?
    ) {

        fun build(): DrmLog {

            // On API levels above R no ExoDrmInfo is created, so hdcpLevel and securityLevel are
            // null there.
            val exoDrmInfo = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) ExoDrmInfo() else null
            val hdcpLevel = exoDrmInfo?.getHdcpLevel()
            // Reads every Widevine property but keeps only the security level.
            val securityLevel = exoDrmInfo?.getProperties(ExoDrmInfo.Type.WIDEVINE)?.get(ExoDrmInfo.Property.SECURITY_LEVEL)
            val displayInfo = display?.let(::DisplayInfo)
            // Uses the default application context. The result is a plain Boolean, so isRooted is
            // never null when built here.
            val isRooted = RootInfo().isRooted()

            return DrmLog(
                outputSize = displayInfo?.size,
                hdcpLevel = hdcpLevel,
                supportsDolby = displayInfo?.hasDolby,
                supportsHdr10 = displayInfo?.hasHdr10,
                supportsHlg = displayInfo?.hasHlg,
                securityLevel = securityLevel,
                isRooted = isRooted,
            )
        }
    }

    class Printer {
        /**
         * Logs each field at info level under the tag "DrmLog". Null values print as the text
         * "null".
         */
        fun print(info: DrmLog) {
            val tag = "DrmLog"
            Log.i(tag, "DrmLog data")
            Log.i(tag, "\t Output Size: ${info.outputSize}")
            Log.i(tag, "\t HDCP: ${info.hdcpLevel}")
            Log.i(tag, "\t Security level: ${info.securityLevel}")
            Log.i(tag, "\t Supports Dolby? ${info.supportsDolby}")
            Log.i(tag, "\t Supports HDR10? ${info.supportsHdr10}")
            Log.i(tag, "\t Supports HLG? ${info.supportsHlg}")

            Log.i(tag, "\t Is rooted? ${info.isRooted}")
        }
    }
}
