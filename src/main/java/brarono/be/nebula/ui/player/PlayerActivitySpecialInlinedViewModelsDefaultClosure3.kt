package brarono.be.nebula.ui.player

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * A given producer takes precedence and is invoked again on every call.
 */
class PlayerActivitySpecialInlinedViewModelsDefaultClosure3(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke()
        // Without a producer or produced extras, fall back to the activity's default extras.
            ?: activity.defaultViewModelCreationExtras
    }
}
