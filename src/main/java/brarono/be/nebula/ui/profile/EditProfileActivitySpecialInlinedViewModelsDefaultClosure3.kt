/*
 * Function object that supplies CreationExtras for view model creation, preferring the optional
 * producer's result and otherwise using the activity's defaults.
 */
package brarono.be.nebula.ui.profile

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class EditProfileActivitySpecialInlinedViewModelsDefaultClosure3(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    /**
     * The defaults are used both when no producer was given and when the producer returns null.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke()
        ?: activity.defaultViewModelCreationExtras
}
