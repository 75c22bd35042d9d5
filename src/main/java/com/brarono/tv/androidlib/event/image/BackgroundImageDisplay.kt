package com.brarono.tv.androidlib.event.image

import android.content.Context
import com.brarono.tv.androidlib.ui.images.ImageRecipe

/**
 * This is intended to displaying background images.
 *
 * This interface should display images provided via the `displayImage(String, ImageRecipe)`
 * method or removing any current images.
 */
interface BackgroundImageDisplay {

    /**
     * The context used to register this view.
     */
    fun getContext(): Context?

    /**
     * Displays the background image provided via `BackgroundImageController`.
     */
    fun displayImage(url: String, recipe: ImageRecipe)

    /**
     * Removes any background image currently displayed by this view (if available)
     */
    fun displayNoImage()

    /**
     * Executes a global static registration of registerDisplay
     */
    fun registerBackgroundImageDisplay() {
        // The display is keyed by the Context it returns now. A controller reaches it only through
        // an equal Context.
        BackgroundImageDispatcher.registerDisplay(this)
    }

    /**
     * Executes a global static removal of this display
     */
    fun unregisterBackgroundImageDisplay() {
        // This finds the entry by the display value. Only the first matching entry is removed.
        BackgroundImageDispatcher.unregisterDisplay(this)
    }
}
