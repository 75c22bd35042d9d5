package com.brarono.tv.androidlib.event.image

import android.content.Context
import com.brarono.tv.androidlib.ui.images.ImageRecipe

/**
 * This is intended to be implemented by any piece of code that wishes to display a custom
 * background image.
 *
 * All this controller needs to function is a valid `Context`, and all context to be used
 * should also support the `BackgroundImageDisplay` interface. If your code only has access to
 * a separate application context, you should create an extension or host class which has access to
 * the `Context` you would likely to use to fulfill the `BackgroundImageDisplay` interface.
 */
interface BackgroundImageController {

    /**
     * The context used to register this controller.
     *
     * All context being used here should also support the `BackgroundImageDisplay` interface.
     */
    fun getContext(): Context?

    /**
     * Provide an image url String, which will be presented with the `CUSTOM_BACKGROUND` recipe via
     * the `BackgroundImageDisplay` interface, if available. A null or empty url clears the background.
     */
    fun provideBackgroundImage(url: String?) {
        // Null and empty are handled alike: either one clears the background instead of loading an
        // image.
        if (url.isNullOrEmpty()) {
            provideEmptyBackground()
            return
        }

        val recipe = ImageRecipe.CUSTOM_BACKGROUND
        // The one-argument form always uses CUSTOM_BACKGROUND. Use the two-argument form for other
        // sizes.
        provideBackgroundImage(url, recipe)
    }

    /**
     * Provide an image with a url String and provide an `ImageRecipe` representing the size.
     */
    fun provideBackgroundImage(url: String, recipe: ImageRecipe) {
        val currentContext = getContext()
        if (currentContext == null) {
            // With no Context there is no display to find, so the request is dropped silently.
            return
        }

        BackgroundImageDispatcher.displayBackgroundImage(currentContext, url, recipe)
    }

    /**
     * Provide an empty / null background image to be displayed.
     *
     * Intended for situations when you need to switch from a custom background image back to the standard one.
     */
    fun provideEmptyBackground() {
        val currentContext = getContext()
        if (currentContext == null) {
            return
        }

        BackgroundImageDispatcher.displayNoBackgroundImage(currentContext)
    }

    /**
     *  Executes a global static registration of registerController
     */
    fun registerBackgroundImageController() {
        // The key is the Context returned right now. A later controller with an equal Context
        // replaces this one.
        BackgroundImageDispatcher.registerController(this)
    }

    /**
     *  Executes a global static removal of this controller
     */
    fun unregisterBackgroundImageController() {
        // Removal matches the controller value rather than its Context, so it still works after
        // the Context is gone.
        BackgroundImageDispatcher.unregisterController(this)
    }
}
