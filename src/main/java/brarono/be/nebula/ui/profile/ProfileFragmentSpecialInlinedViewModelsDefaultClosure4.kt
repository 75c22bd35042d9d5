/*
 * Supplies CreationExtras for building a view model: a non-null result from the optional producer
 * wins; otherwise the lazily resolved owner's default extras are used, or CreationExtras.Empty
 * when the owner has no default factory.
 */
package brarono.be.nebula.ui.profile

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ProfileFragmentSpecialInlinedViewModelsDefaultClosure4(private val extrasProducer: (() -> CreationExtras)?, private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // Try producer first
        extrasProducer?.invoke()?.let { return it }

        // Then use the owner's defaults
        return when (val owner = ownerDelegate.value) {
            is HasDefaultViewModelProviderFactory -> owner.defaultViewModelCreationExtras
            else -> CreationExtras.Empty
        }
    }
}
