/*
 * Supplies the ViewModelStore of a lazily resolved owner. The first call resolves the owner, and
 * each call then reads that owner's store afresh.
 */
package brarono.be.nebula.ui.detail

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class DetailFragmentTopLevelScreenInlinedViewModelsDefaultClosure13(private val ownerLazy: Lazy<ViewModelStoreOwner>): Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override fun invoke() = ownerLazy.value.viewModelStore
}
