/*
 * Sizes caches from the device. The disk cache comes from the filesystem holding a directory,
 * clamped to 5 to 50 MiB. The memory cache comes from the app's per-process memory class.
 */
package com.brarono.tv.androidlib.core.util

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.StatFs

import java.io.File

import kotlin.math.max
import kotlin.math.min

class CacheSizeCalculator {
    private val MIN_DISK_CACHE_SIZE = (5 * 1024 * 1024).toLong()
    private val MAX_DISK_CACHE_SIZE = (50 * 1024 * 1024).toLong()

    fun getDiskCacheSize(dir: File): Long {
        var size = MIN_DISK_CACHE_SIZE
        try {
            val statFs = StatFs(dir.absolutePath)
            // One fiftieth of the filesystem's block count times its block size. For example, 1
            // GiB gives about 20 MiB, which is inside the clamp.
            val available = statFs.blockCountLong * statFs.blockSizeLong
            size = available / 50
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        // If StatFs rejects the path, the size stays at the 5 MiB minimum. A 10 GiB volume gives
        // about 204 MiB, which is clamped down to 50 MiB.
        return max(min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE)
    }

    fun getMemoryCacheSize(context: Context): Int {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val largeHeap = context.applicationInfo.flags and ApplicationInfo.FLAG_LARGE_HEAP != 0
        val memoryClass = if (largeHeap) am.largeMemoryClass else am.memoryClass
        // A seventh of the memory class in bytes. For example, a 192 MB class gives 201326592 / 7
        // = 28760941 bytes, about 27.4 MiB.
        val size = 1024L * 1024L * memoryClass / 7
        return size.toInt()
    }
}
