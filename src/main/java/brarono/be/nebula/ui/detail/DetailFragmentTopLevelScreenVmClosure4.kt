/*
 * Builds the bundle detail ViewModel factory from the screen's bundle id and detail origin.
 */
package brarono.be.nebula.ui.detail

import androidx.lifecycle.ViewModelProvider

import com.brarono.andrometv.view.model.detail.BundleDetailViewModel

internal class DetailFragmentTopLevelScreenVmClosure4(
    private val screen: DetailScreen,
) : Function0<ViewModelProvider.Factory> {
    /**
     * The cast throws ClassCastException for any screen other than DetailScreen.Bundle.
     */
    override fun invoke(): ViewModelProvider.Factory =
        BundleDetailViewModel.Companion.Factory(
            (screen as DetailScreen.Bundle).bundleId,
            screen.detailOrigin,
        )
}
