/*
 * Shows an OK-button alert for callers that only hold an Activity.
 */
package brarono.be.nebula.ui.util

import android.app.Activity
import brarono.be.nebula.ui.dialog.DialogHostHolder
import com.brarono.tv.androidlib.core.util.translation.Translation

object AlertDialogHelper
{
    // Nothing is shown if the activity is not a DialogHostHolder or has no dialog host.
    @JvmStatic
    fun showAlertDialog(dialogHostHolder: Activity, title: String?, message: String?) {
        (dialogHostHolder as? DialogHostHolder)?.dialogHost?.showAlertDialog(title, message, Translation.popupBtnOk)
    }
}
