/*
 * Wraps the fragment's TopLevelScreen call as a composable lambda, with the screen (possibly
 * null), the orientation and the dialog host all fixed at construction.
 */
package brarono.be.nebula.ui.detail

import androidx.compose.runtime.Composable
import brarono.be.nebula.ui.dialog.DialogHost
import com.brarono.andrometv.view.model.util.Orientation

internal class DetailFragmentOnCreateViewClosure2x1x1(
    private val fragment: DetailFragment,
    private val screen: DetailScreen?,
    private val orientation: Orientation,
    private val dialogHost: DialogHost,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        fragment.TopLevelScreen(screen, orientation, dialogHost)
    }
}
