/*
 * Forwards each invoke to the captured producer and returns its ViewModelStoreOwner without
 * caching it.
 */
package brarono.be.nebula.ui.profile

import androidx.lifecycle.ViewModelStoreOwner

class ProfileFragmentSpecialInlinedViewModelsDefaultClosure2(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
