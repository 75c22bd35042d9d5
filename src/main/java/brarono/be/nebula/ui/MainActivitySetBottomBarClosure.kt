/*
 * Composable content that draws the bottom menu bar inside Theme, highlighting the item at
 * selectedItemIndex and sending clicks to MainActivity.onBottomBarItemClick.
 */
package brarono.be.nebula.ui

import androidx.compose.runtime.Composable

import com.brarono.andrometv.compose.android.components.BottomMenuBar
import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.andrometv.view.model.menu.BottomMenuItem

import kotlinx.collections.immutable.toImmutableList

internal class MainActivitySetBottomBarClosure(
    private val menuItems: List<BottomMenuItem>,
    private val activity: MainActivity,
    private val selectedItemIndex: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Theme {
            // The click handler is a bound reference, so every click reaches the MainActivity
            // instance captured at construction.
            BottomMenuBar(
                menuItems.toImmutableList(),
                activity::onBottomBarItemClick,
                selectedItem = selectedItemIndex,
            )
        }
    }
}
