/*
 * Function object that returns the activity's ViewModelStore, reading it from the activity on each
 * invoke rather than capturing it.
 */
package brarono.be.nebula.ui.profile

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class EditProfileActivitySpecialInlinedViewModelsDefaultClosure2(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
