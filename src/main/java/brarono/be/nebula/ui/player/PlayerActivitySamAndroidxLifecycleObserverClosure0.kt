/*
 * Adapts a one-argument Kotlin function to the androidx Observer interface, so each changed value
 * is passed on to that function.
 */
package brarono.be.nebula.ui.player

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

internal class PlayerActivitySamAndroidxLifecycleObserverClosure0(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(t: Any?) {
        function(t)
    }

    override fun getFunctionDelegate(): Function<*> = function

    // Two adapters are equal when they wrap the same function.
    override fun equals(other: Any?): Boolean {
        // Any Observer that also exposes a function delegate can compare equal, not only instances
        // of this class.
        return if (other is Observer<*> && other is FunctionAdapter) {
            functionDelegate == other.functionDelegate
        } else {
            false
        }
    }

    /**
     * Hashing the wrapped function keeps hashCode consistent with equals for set and map lookups.
     */
    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
