/*
 * Error listener for the rights check that shows the failure through StartPlaybackHelper.showAlert
 * on the given dialog host under the streaming error key.
 */
package brarono.be.nebula.ui.player

import brarono.be.nebula.ui.dialog.DialogHost

import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.translation.TrnKey

class StartPlaybackHelperCompanionCheckRightsAndStartClosure2(private val dialogHost: DialogHost) : ErrorListener() {
    override fun onError(error: ErrorResponse) {
        StartPlaybackHelper.showAlert(dialogHost, error, TrnKey.ERROR_STREAMING)
    }
}
