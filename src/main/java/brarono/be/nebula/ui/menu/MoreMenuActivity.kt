/*
 * Shows a Compose more-menu built from the MorePageMenuItem list carried by the launching intent
 * and reports the chosen index back to the caller. MoreMenuContract.createIntent supplies the list
 * under MORE_MENU_ITEMS. A click stores the index under MORE_MENU_SELECTED_ITEM with RESULT_OK and
 * finishes, and the contract's parseResult reads it.
 */
package brarono.be.nebula.ui.menu

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView

import brarono.be.nebula.R
import brarono.be.nebula.ui.menu.MoreMenuContract.Companion.MORE_MENU_ITEMS
import brarono.be.nebula.ui.menu.MoreMenuContract.Companion.MORE_MENU_SELECTED_ITEM

import com.brarono.andrometv.compose.android.components.ThemedSurface
import com.brarono.andrometv.compose.android.screens.menu.MoreMenu
import com.brarono.andrometv.view.model.menu.MorePageMenuItem

import kotlinx.collections.immutable.toImmutableList

class MoreMenuActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_more_menu)
    val intent: Intent = getIntent()
    val morePageMenuItems =
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
        intent.getParcelableArrayListExtra(
          MORE_MENU_ITEMS,
          MorePageMenuItem::class.java
        )
      } else {
        @Suppress("DEPRECATION") intent.getParcelableArrayListExtra(
          MORE_MENU_ITEMS
        )
      }
    findViewById<ComposeView>(R.id.compose_view).setContent {
      // With no list in the intent, the ComposeView stays empty and no item can be picked.
      if (morePageMenuItems == null) {
        return@setContent
      }
      ThemedSurface {
        MoreMenu(
          menuItems = morePageMenuItems.toImmutableList(),
          onClick = ::onMoreMenuItemSelected,
          modifier = Modifier.wrapContentSize(Alignment.Center)
        )
      }
    }
  }

  private fun onMoreMenuItemSelected(index: Int) {
    val intent = Intent().putExtra(MORE_MENU_SELECTED_ITEM, index)
    setResult(
      Activity.RESULT_OK,
      intent
    )
    // Finishing right after setResult delivers the index to whoever launched this activity.
    finish()
  }
}
