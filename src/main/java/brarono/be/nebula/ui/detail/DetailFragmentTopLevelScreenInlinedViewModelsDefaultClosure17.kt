/*
 * Turns an untyped producer into a ViewModelStoreOwner supplier by casting whatever it returns. A
 * null or non-owner result throws on the call.
 */
package brarono.be.nebula.ui.detail

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class DetailFragmentTopLevelScreenInlinedViewModelsDefaultClosure17(private val ownerProducer: Function0<*>) : Lambda<ViewModelStoreOwner>(0), Function0<ViewModelStoreOwner> {
    override fun invoke() = ownerProducer() as ViewModelStoreOwner
}
