/*
 * Reports the pixel size of a display's current mode. On the default display of a device in
 * television UI mode, it first uses a "WxH" string read from a system property through reflection,
 * then a fixed 3840x2160 for one manufacturer/model match with a panel feature flag. Otherwise, it
 * uses the mode's physical size on API 23 and above, or the display's real size before that. The
 * companion create functions resolve a context, falling back to ApplicationContextProvider, and a
 * display before wrapping the resulting Point. One SystemPropertiesProxy caches the reflected
 * class and method for all calls, and any reflection failure yields null, which sends control to
 * the fallbacks.
 */
package com.brarono.tv.androidlib.ui.display

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.hardware.display.DisplayManager
import android.os.Build
import android.text.TextUtils
import android.util.Size
import android.view.Display
import android.view.WindowManager
import androidx.annotation.RequiresApi
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import java.lang.reflect.Method

/**
 * Data class that contains the size of the current display mode.
 *
 * @param width Width of the display mode, in pixels
 * @param height Height of the display mode, in pixels
 */
data class DisplaySize(
    val width: Int,
    val height: Int
) {

    fun toSize(): Size {
        return Size(width, height)
    }

    /**
     * Either dimension above Full HD counts: 2560x1440 gives true, while 1920x1080 and 1080x1920
     * give false.
     */
    fun canWatchFourK(): Boolean {
        return width > 1920 || height > 1080
    }

    companion object {

        /**
         * A single instance for the process, so the reflected lookup is reused by every create
         * call once it succeeds.
         */
        private val systemProperties = SystemPropertiesProxy()

        fun create(
            context: Context? = null
        ): DisplaySize? {
            // Returns null when no context is available or when neither DisplayManager nor
            // WindowManager yields a default display.
            val ctx = context ?: ApplicationContextProvider.context ?: return null
            val size = getCurrentDisplayModeSize(ctx) ?: return null
            return DisplaySize(size.x, size.y)
        }

        fun create(
            display: Display,
            context: Context? = null
        ): DisplaySize? {
            // With an explicit display, null is returned only when no context is available,
            // because the size lookup itself never returns null.
            val ctx = context ?: ApplicationContextProvider.context ?: return null
            val size = getCurrentDisplayModeSize(ctx, display)
            return DisplaySize(size.x, size.y)
        }

        /**
         * Gets the size of the current display mode in pixels. Device rotation is ignored.
         */
        private fun getCurrentDisplayModeSize(context: Context): Point? {
            // First try to get the default display using the DisplayManager. If this is not possible
            // we will try getting the default display from the WindowManager.
            val displayManager =
                context.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager
            // DisplayManager is asked first, and WindowManager.defaultDisplay is tried only if
            // that gives no display.
            var display = displayManager?.getDisplay(Display.DEFAULT_DISPLAY)
            if (display == null) {
                val windowManager =
                    context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
                display = windowManager?.defaultDisplay
            }
            if (display == null) {
                return null
            }
            return getCurrentDisplayModeSize(context, display)
        }

        /**
         * Gets the size of the current display mode in pixels. Device rotation is ignored.
         */
        private fun getCurrentDisplayModeSize(context: Context, display: Display): Point {
            var mode = Point()

            // The property and model overrides apply only to the default display in television UI
            // mode; other displays go straight to the mode size.
            if (display.displayId == Display.DEFAULT_DISPLAY && isTv(
                    context
                )
            ) {
                // The property is sys.display-size below API 28 and vendor.display-size from API
                // 28 on.
                val sysDispSize =
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) getSystemProperty("sys.display-size") else getSystemProperty(
                        "vendor.display-size"
                    )
                if (!sysDispSize.isNullOrEmpty()) {
                    try {
                        // The trim drops whitespace and control characters, so " 3840x2160 "
                        // splits into ["3840", "2160"] and gives Point(3840, 2160).
                        val resolution = TextUtils.split(
                            sysDispSize.trim { it <= ' ' },
                            "x"
                        )

                        // A value such as "1920x1080x60" splits into three parts and is skipped,
                        // and non-numeric parts throw NumberFormatException, which is swallowed;
                        // both cases fall through to the later checks.
                        if (2 == resolution.size) {
                            val width =
                                Integer.parseInt(resolution[0])
                            val height =
                                Integer.parseInt(resolution[1])
                            // Zero or negative dimensions are treated like an absent property.
                            if (width > 0 && height > 0) {
                                return Point(width, height)
                            }
                        }
                    } catch (ignored: NumberFormatException) {
                        // they don't parse as numbers, ignore system property.
                    }
                }

                // workaround for Sony Bravia TVs not reporting 4K resolution
                if ("Sony" == Build.MANUFACTURER && Build.MODEL.startsWith("BRAVIA") && context.packageManager.hasSystemFeature(
                        "com.sony.dtv.hardware.panel.qfhd"
                    )
                ) {
                    // Returned without querying the display, so this fixed size overrides whatever
                    // the mode reports.
                    return Point(3840, 2160)
                }
            }

            // Neither branch applies rotation: the physical size belongs to the mode itself, and
            // getRealSize does not subtract window decorations.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getDisplaySizeV23(display, mode)
            } else {
                getDisplaySize(display, mode)
            }
            return mode
        }

        private fun isTv(context: Context): Boolean {
            val uiModeManager =
                context.applicationContext.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
            // When no UiModeManager is available, the comparison is against null and yields false.
            return uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        private fun getDisplaySizeV23(display: Display, outSize: Point) {
            val mode = display.mode
            outSize.x = mode.physicalWidth
            outSize.y = mode.physicalHeight
        }

        @Suppress("deprecation")
        private fun getDisplaySize(display: Display, outSize: Point) {
            display.getRealSize(outSize)
        }


        /**
         * Gets a system property.
         *
         * @param property The name of the property to get.
         */
        private fun getSystemProperty(property: String): String? {
            return systemProperties.get(property)
        }
    }

    /**
     * Proxy for accessing system properties.
     */
    private class SystemPropertiesProxy {

        private var loadedClass: Class<*>? = null
        private var loadedGetMethod: Method? = null

        /**
         * Each call retries loading until a value is cached, because the load steps skip work only
         * when their field is already non-null.
         */
        fun get(key: String): String? {
            loadClass()
            loadGetMethod()
            return invokeGet(key)
        }

        private fun loadClass() {
            if (loadedClass != null) {
                return
            }
            try {
                // SystemProperties is a hidden platform class, so it is looked up by name; any
                // failure leaves loadedClass null and makes get return null.
                loadedClass = Class.forName("android.os.SystemProperties")
            } catch (ignored: Exception) {
            }
        }

        private fun loadGetMethod() {
            if (loadedGetMethod != null) {
                return
            }
            try {
                // When no class was loaded, the ?. skips getMethod and leaves the method null.
                loadedGetMethod = loadedClass?.getMethod("get", String::class.java)
            } catch (ignored: Exception) {
            }
        }

        private fun invokeGet(key: String): String? {
            var value: String? = null
            try {
                // The method is static, so the Class object passed as receiver is ignored by
                // invoke.
                val result =
                    if (loadedGetMethod != null) loadedGetMethod!!.invoke(
                        loadedClass,
                        key
                    ) else null
                // Only a String result is kept; any other result, or an exception from invoke,
                // yields null.
                if (result is String) {
                    value = result
                }
            } catch (ignored: Exception) {
            }
            return value
        }
    }
}
