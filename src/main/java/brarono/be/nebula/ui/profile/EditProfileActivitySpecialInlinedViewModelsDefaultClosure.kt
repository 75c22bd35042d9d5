/*
 * Function object that returns the activity's default ViewModelProvider.Factory, reading the
 * property on each invoke rather than storing it at construction.
 */
package brarono.be.nebula.ui.profile

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class EditProfileActivitySpecialInlinedViewModelsDefaultClosure(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
