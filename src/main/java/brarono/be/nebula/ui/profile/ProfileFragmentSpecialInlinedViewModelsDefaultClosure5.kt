package brarono.be.nebula.ui.profile

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * An owner that implements HasDefaultViewModelProviderFactory always wins, even when it is a
 * different object from the fragment.
 */
class ProfileFragmentSpecialInlinedViewModelsDefaultClosure5(
    private val thisViewModels: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    /**
     * Reading ownerDelegate.value initialises the lazy owner. A factory is always returned.
     */
    override fun invoke(): ViewModelProvider.Factory {
        // First try to use the factory provided by the owner
        (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.let {
            return it.defaultViewModelProviderFactory
        }
        // Otherwise use the fragment's default factory
        return thisViewModels.defaultViewModelProviderFactory
    }
}
