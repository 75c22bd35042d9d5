/*
 * Hands out Picasso image loaders by cache type, creating each lazily on first request and keeping
 * it in a map for later calls. Only channel images on a set-top box get a dedicated loader, with
 * its own disk cache directory under the app cache sized by CacheSizeCalculator. Every other case
 * reuses the global Picasso instance.
 */
package com.brarono.tv.androidlib.ui.images

import android.content.Context
import android.widget.ImageView
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.CacheSizeCalculator
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import java.io.File

class PicassoProvider {
    enum class Type(val fileName: String) {
        CHANNEL("channel-cache"),
        DEFAULT("picasso-cache")
    }
    private val picassoInstances = mutableMapOf<Type, Picasso>()
    private var enableLogging = false
    private var enableIndicators = false

    fun provide(type: Type): Picasso {
        return picassoInstances[type] ?: instantiate(type).also {
            picassoInstances[type] = it
        }
    }

    fun cancelRequest(imageView: ImageView) {
        // The map may hold the global instance under both types, so the same loader can be asked
        // to cancel twice.
        picassoInstances.values.forEach { it.cancelRequest(imageView) }
    }

    private fun instantiate(type: Type): Picasso {
        return if (type == Type.DEFAULT || !EnvironmentConfig.isStb) {
            Picasso.get()
        } else {
            // Without an application context the channel type also falls back to the global
            // instance, and that instance is what gets cached for it.
            ApplicationContextProvider.context?.let { context ->
                build(createBuilder(type, context))
            } ?: Picasso.get()
        }
    }

    private fun createBuilder(type: Type, context: Context): Picasso.Builder {
        val builder = Picasso.Builder(context)

        val file = getFile(type, context)
        val cacheSizeCalculator = CacheSizeCalculator()
        val size = cacheSizeCalculator.getDiskCacheSize(file)
        builder.downloader(OkHttp3Downloader(file, size))

        return builder
    }

    private fun build(builder: Picasso.Builder) = builder.build().also {
        it.setIndicatorsEnabled(enableIndicators)
        it.setLoggingEnabled(enableLogging)
    }

    private fun getFile(
        type: Type,
        context: Context
    ): File = File(context.cacheDir, type.fileName).also {
        if (!it.exists()) {
            it.mkdirs()
        }
    }
}
