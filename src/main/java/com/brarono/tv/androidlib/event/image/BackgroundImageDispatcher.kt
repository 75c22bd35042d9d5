package com.brarono.tv.androidlib.event.image

import android.content.Context
import com.brarono.tv.androidlib.ui.images.ImageRecipe

internal object BackgroundImageDispatcher {

    /**
     * Both maps are only changed through the synchronized extensions in BackgroundImageContextMap.
     */
    private val controllers: MutableMap<BackgroundImageContext, BackgroundImageController?> by lazy {
        mutableMapOf<BackgroundImageContext, BackgroundImageController?>()
    }

    private val displays: MutableMap<BackgroundImageContext, BackgroundImageDisplay?> by lazy {
        mutableMapOf<BackgroundImageContext, BackgroundImageDisplay?>()
    }

    /**
     * Registers a BackgroundImageController for URL retrieval.
     */
    fun registerController(controller: BackgroundImageController) {
        // A null Context still produces a key, whose referent is null.
        val conext: BackgroundImageContext = BackgroundImageContext(controller.getContext())
        controllers.add(conext, controller)
    }

    /**
     * Unregisters a BackgroundImageController for URL retrieval
     */
    fun unregisterController(controller: BackgroundImageController) {
        controllers.remove(controller)
    }

    /**
     * Registers a BackgroundImageDisplay for image presentation
     */
    fun registerDisplay(display: BackgroundImageDisplay) {
        val conext: BackgroundImageContext = BackgroundImageContext(display.getContext())
        displays.add(conext, display)
    }

    /**
     * Unregisters a BackgroundImageDisplay for image presentation
     */
    fun unregisterDisplay(display: BackgroundImageDisplay) {
        displays.remove(display)
    }

    /**
     * Sets a background image via the `context`. The implementation should
     * provide logic for retrieving an image via `url` and sizing via `recipe`.
     */
    fun displayBackgroundImage(context: Context?, url: String, recipe: ImageRecipe) {
        if (context == null) {
            return
        }

        // A fresh key finds the registered display because equality compares the wrapped Context,
        // not the key object.
        val conext: BackgroundImageContext = BackgroundImageContext(context)
        synchronized(displays) {
            // The lock is held while the display runs. Calls back into the dispatcher from the
            // same thread still work, because the lock is reentrant.
            displays[conext]?.displayImage(url, recipe)
        }
    }

    /**
     * Clear any existing background image if set.
     */
    fun displayNoBackgroundImage(context: Context?) {
        if (context == null) {
            return
        }

        val conext: BackgroundImageContext = BackgroundImageContext(context)
        synchronized(displays) {
            displays[conext]?.displayNoImage()
        }
    }
}
