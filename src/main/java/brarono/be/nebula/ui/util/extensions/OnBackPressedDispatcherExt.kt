/*
 * Registers a back-press callback, tied to the activity lifecycle, whose enabled state follows a
 * StateFlow: it starts with the flow's current value, then a lifecycleScope coroutine updates
 * isEnabled on every emission.
 */
package brarono.be.nebula.ui.util.extensions

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

fun ComponentActivity.addResponsiveBackPressCallback(
    enabled: StateFlow<Boolean>,
    onBackPressed: OnBackPressedCallback.() -> Unit
) {
    val callback = onBackPressedDispatcher.addCallback(
        this, enabled.value, onBackPressed
    )
    lifecycleScope.launch {
        enabled.collectLatest { isActive ->
            callback.isEnabled = isActive
        }
    }
}
