/*
 * Adapts a function to an androidx Observer that calls the function with each changed value.
 */
package com.brarono.andrometv.view.page.page

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class PageFragmentSamAndroidxLifecycleObserverClosure0<T>(private val function: (T) -> Unit) :
    Observer<T>, FunctionAdapter {
    /**
     * Both equality and hashCode go through the wrapped function, so two wrappers around the same
     * function count as the same observer.
     */
    override fun equals(other: Any?): Boolean =
        if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int = getFunctionDelegate().hashCode()

    override fun onChanged(value: T) {
        function(value)
    }
}
