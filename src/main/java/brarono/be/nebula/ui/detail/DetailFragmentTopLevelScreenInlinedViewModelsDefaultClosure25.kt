/*
 * Supplies the ViewModelProvider.Factory for a lookup, taken from a lazily resolved store owner or
 * else from the fragment.
 */
package brarono.be.nebula.ui.detail

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class DetailFragmentTopLevelScreenInlinedViewModelsDefaultClosure25(
    private val fragment: Fragment,
    private val ownerLazy: Lazy<ViewModelStoreOwner>): Lambda<ViewModelProvider.Factory>(0),
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // This read resolves the owner on first access. The fragment fallback is taken only when
        // the owner does not implement HasDefaultViewModelProviderFactory, since the safe cast
        // yields null instead of throwing for such owners.
        val factoryPromise = ownerLazy.value
        // Prefer the owner's default factory, otherwise fall back to the fragment's
        return (factoryPromise as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
