/*
 * Saves edits to an existing profile, addressed by its id, inside a coroutine. On success it may
 * reset the menu's last-update marker, then posts UpdateProfiles and finishes the activity. On
 * error it shows a translated alert and keeps the activity open.
 */
package brarono.be.nebula.ui.profile

import brarono.be.nebula.ui.events.UpdateProfiles
import be.brarono.models.ProfileElement
import be.brarono.models.ProfileElementData
import com.brarono.tv.androidlib.business.menu.MenuManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.util.log.Log
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.EventBus

internal class EditProfileActivityInitUpdateProfileClosure2x1(
    private val activity: EditProfileActivity,
    private val profile: ProfileElement,
    private val profileData: ProfileElementData,
    private val activeCatalogChanged: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val response = activity.profileRepository.updateProfile(profile.id, profileData)
        when (response) {
            is Response.Success -> {
                // activeCatalogChanged is fixed when the closure is built, so it reflects the
                // user's choice at save time, not anything in the response.
                if (activeCatalogChanged) {
                    Log.d(EditProfileActivity.TAG, "update the menu as the catalog is switched")
                    // This runs only after a successful update, so a failed save leaves the menu's
                    // update state untouched.
                    MenuManager.resetLastMenuUpdate()
                }
                // The event is posted before finish(), so listeners refresh while this screen
                // closes.
                EventBus.getDefault().post(UpdateProfiles())
                activity.finish()
            }

            is Response.Error -> {
                val errorMessage = Translation.getError((response.error as ErrorResponse).errorCode, TrnKey.ERROR_GENERAL)
                activity.dialogHost.showAlertDialog(message = errorMessage)
            }
        }
    }
}
