/*
 * Returns the ViewModelStore of a lazily resolved owner. The first invoke resolves the owner, and
 * later calls reuse it.
 */
package brarono.be.nebula.ui.detail

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class DetailFragmentTopLevelScreenInlinedViewModelsDefaultClosure8(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
