/*
 * Builds the CreationExtras handed to view model creation, taking the first available of three
 * sources in a fixed order.
 */
package brarono.be.nebula.ui.detail

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * The owner is resolved only as needed: ownerLazy.value is read only when extrasProducer is null
 * or returns null, so supplying explicit extras never forces the owner to be resolved.
 */
class DetailFragmentTopLevelScreenInlinedViewModelsDefaultClosure14(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val ownerLazy: Lazy<ViewModelStoreOwner>
): Lambda<CreationExtras>(0), Function0<CreationExtras> {
    // Explicit extras first, then the owner's defaults, otherwise empty extras
    override fun invoke() =
        extrasProducer?.invoke() ?: (ownerLazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
        ?: CreationExtras.Empty
}
