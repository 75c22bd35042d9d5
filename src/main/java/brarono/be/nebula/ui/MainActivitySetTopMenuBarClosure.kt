/*
 * Composable content that draws a full-width top menu bar of the given labels inside Theme. It
 * starts at defaultMenuItemIndex and reports tab changes to MainActivity.
 */
package brarono.be.nebula.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.brarono.andrometv.compose.android.components.TopMenuBar
import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.tv.androidlib.data.menu.MenuItem

import kotlinx.collections.immutable.toImmutableList

internal class MainActivitySetTopMenuBarClosure(
    private val menuLabels: List<String>,
    private val defaultMenuItemIndex: Int,
    private val activity: MainActivity,
    private val topMenuItem: MenuItem
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Theme {
            // Every index the bar reports goes to onSelectedTabChange together with the
            // topMenuItem captured at construction, which is the same on every call.
            TopMenuBar(
                menuLabels.toImmutableList(),
                defaultMenuItemIndex,
                { index: Int -> activity.onSelectedTabChange(topMenuItem, index) },
                Modifier.fillMaxWidth(),
            )
        }
    }
}
