/*
 * Builds the series detail ViewModel factory from the screen's series id and detail origin.
 */
package brarono.be.nebula.ui.detail

import androidx.lifecycle.ViewModelProvider

import com.brarono.andrometv.view.model.detail.SeriesDetailViewModel

internal class DetailFragmentTopLevelScreenVmClosure10(
    private val screen: DetailScreen,
) : Function0<ViewModelProvider.Factory> {
    /**
     * The cast throws ClassCastException for any screen other than DetailScreen.Series.
     */
    override fun invoke(): ViewModelProvider.Factory =
        SeriesDetailViewModel.Companion.Factory(
            (screen as DetailScreen.Series).seriesId,
            screen.detailOrigin,
        )
}
