/*
 * Returns the activity's ViewModelStore on each call, so the lookup happens only when it is
 * invoked.
 */
package brarono.be.nebula.ui.player

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class PlayerActivitySpecialInlinedViewModelsDefaultClosure2(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
