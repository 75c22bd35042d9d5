package com.brarono.tv.androidlib.ui.style

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat

abstract class StyleManager {

    data class Config(
        @StyleRes val dialogTheme: Int,
        @StyleRes val listDialogTheme: Int,
        @DrawableRes val listItemDrawable: Int? = null,
    )

    companion object {
        /**
         * Null until initializeInstance runs. Calling it again replaces the earlier manager.
         */
        private var instance: StyleManager? = null
        
        /**
         * Return the current style manager, or null if none was set up
         */
        fun getInstance(): StyleManager? {
            return instance
        }

        /**
         * Setup a new StyleManger according the given [Config]
         */
        fun initializeInstance(config: Config) {
            // Each getter reads the given config, so themes always match that config.
            instance = object : StyleManager() {

                override val dialogTheme: Int
                    get() = config.dialogTheme

                override val listDialogTheme: Int
                    get() = config.listDialogTheme

                // Null when the config has no listItemDrawable.
                override fun getListSelector(context: Context): Drawable? {
                    return config.listItemDrawable?.let {
                        ContextCompat.getDrawable(context, it)
                    }
                }
            }
        }

        /**
         * Return the dialogs list theme from the style manager or the default dialog theme
         */
        @get:StyleRes
        val listDialogTheme: Int
            get() = instance?.listDialogTheme ?: android.R.style.Theme_Dialog
    }

    /**
     * Protected; callers use the companion property, which falls back to Theme_Dialog without an
     * instance.
     */
    protected abstract val listDialogTheme: Int

    /**
     * Item background (selector) drawable for list items, or null when none is configured
     */
    open fun getListSelector(context: Context): Drawable? {
        return null
    }

    /**
     * No fallback here: reading it needs getInstance() to be non-null.
     */
    abstract val dialogTheme: Int
}
