/*
 * Wraps a Context weakly so it can key maps without keeping it alive; equality compares the
 * referenced contexts.
 */
package com.brarono.tv.androidlib.event.image

import android.content.Context
import java.lang.ref.WeakReference

internal class BackgroundImageContext(context: Context?) {

    private val context: WeakReference<Context?> = WeakReference(context)

    override fun equals(other: Any?): Boolean {
        if (other !is BackgroundImageContext) {
            return false
        }

        return context.get() == other.context.get()
    }

    override fun hashCode(): Int {
        // Once the context is collected, the hash falls back to the wrapper's identity.
        return context.get()?.hashCode() ?: context.hashCode()
    }
}
