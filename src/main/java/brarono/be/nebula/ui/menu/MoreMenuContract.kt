/*
 * Defines how the more menu is launched and how its answer is read. The input list travels to
 * MoreMenuActivity as a parcelable ArrayList extra, and the chosen index comes back as an Int, or
 * as null when nothing was chosen.
 */
package brarono.be.nebula.ui.menu

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import com.brarono.andrometv.view.model.menu.MorePageMenuItem
import com.brarono.tv.androidlib.util.extensions.takeIfNotNegative

import java.util.ArrayList

class MoreMenuContract : ActivityResultContract<List<MorePageMenuItem>, Int?>() {

  companion object {
    const val MORE_MENU_ITEMS = "moreMenuItems"
    const val MORE_MENU_SELECTED_ITEM = "moreMenuSelectedItem"
  }

  override fun createIntent(context: Context, input: List<MorePageMenuItem>): Intent {
    val intent = Intent(context, MoreMenuActivity::class.java)
    intent.putParcelableArrayListExtra(
      MORE_MENU_ITEMS,
      ArrayList(input)
    )
    return intent
  }

  override fun parseResult(resultCode: Int, intent: Intent?): Int? {
    // A cancelled launch, such as pressing back, returns a non-OK code and yields null.
    return if (resultCode == Activity.RESULT_OK && intent != null) {
      // A missing extra reads as -1 before takeIfNotNegative is applied.
      intent.getIntExtra(MORE_MENU_SELECTED_ITEM, -1).takeIfNotNegative()
    } else {
      null
    }
  }
}
