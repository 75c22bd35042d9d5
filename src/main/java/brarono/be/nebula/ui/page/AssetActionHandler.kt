/*
 * Routes a CMS asset action to ActionMethodClickHandler, passing the activity and null for the
 * third argument.
 */
package brarono.be.nebula.ui.page

import android.app.Activity
import brarono.be.nebula.ui.util.ActionMethodClickHandler
import com.brarono.andrometv.view.page.CmsAssetActionHandler
import com.brarono.tv.androidlib.data.asset.AssetAction

class AssetActionHandler : CmsAssetActionHandler {
  override fun handle(action: AssetAction, activity: Activity) {
    ActionMethodClickHandler.performAction(activity = activity, action, null)
  }
}
