/*
 * Adapts a Kotlin function to an Observer by forwarding each onChanged value to it. Equality and
 * hash code follow the wrapped function, so two adapters around the same function compare equal.
 */
package com.brarono.andrometv.view.page.page.search

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class SearchPageFragmentSamAndroidxLifecycleObserverClosure0(private val function: (Any?) -> Unit) :
    Observer<Any?>, FunctionAdapter {
    override fun equals(other: Any?): Boolean {
        return (other is Observer<*> && other is FunctionAdapter) &&
            getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(value: Any?) {
        function(value)
    }
}
