/*
 * Builds the EPG detail ViewModel factory from the program id, schedule id, detail origin and
 * recording group, in that order.
 */
package brarono.be.nebula.ui.detail

import androidx.lifecycle.ViewModelProvider

import com.brarono.andrometv.view.model.detail.EpgDetailViewModel

internal class DetailFragmentTopLevelScreenVmClosure6(
    private val screen: DetailScreen,
) : Function0<ViewModelProvider.Factory> {
    /**
     * The cast throws ClassCastException unless the screen is DetailScreen.Epg.
     */
    override fun invoke(): ViewModelProvider.Factory =
        EpgDetailViewModel.Companion.Factory(
            (screen as DetailScreen.Epg).programId,
            screen.scheduleId,
            screen.detailOrigin,
            screen.recordingGroup,
        )
}
