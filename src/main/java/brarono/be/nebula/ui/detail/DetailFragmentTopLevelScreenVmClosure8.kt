/*
 * Builds the VOD detail ViewModel factory from the screen's VOD id and detail origin.
 */
package brarono.be.nebula.ui.detail

import androidx.lifecycle.ViewModelProvider

import com.brarono.andrometv.view.model.detail.VodDetailViewModel

internal class DetailFragmentTopLevelScreenVmClosure8(
    private val screen: DetailScreen,
) : Function0<ViewModelProvider.Factory> {
    /**
     * The cast throws ClassCastException for any screen other than DetailScreen.Vod.
     */
    override fun invoke(): ViewModelProvider.Factory =
        VodDetailViewModel.Companion.VodViewModelFactory(
            (screen as DetailScreen.Vod).vodId,
            screen.detailOrigin,
        )
}
