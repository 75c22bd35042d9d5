/*
 * Adapts an owner-producing lambda to Function0, calling it again on every invoke with no caching.
 */
package brarono.be.nebula.ui.detail

import androidx.lifecycle.ViewModelStoreOwner

class DetailFragmentTopLevelScreenInlinedViewModelsDefaultClosure7(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
