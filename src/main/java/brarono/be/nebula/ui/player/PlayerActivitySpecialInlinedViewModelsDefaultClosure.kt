/*
 * A no-argument function that returns the given activity's default ViewModelProvider.Factory, read
 * on each call.
 */
package brarono.be.nebula.ui.player

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class PlayerActivitySpecialInlinedViewModelsDefaultClosure(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
