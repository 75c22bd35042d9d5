/*
 * Creates a new profile from the given form data inside a coroutine. On success it posts an
 * UpdateProfiles event and finishes the activity. On error it shows a translated alert and leaves
 * the activity open.
 */
package brarono.be.nebula.ui.profile

import brarono.be.nebula.ui.events.UpdateProfiles
import be.brarono.models.ProfileElementData
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import com.brarono.tv.androidlib.data.util.Response
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.EventBus

internal class EditProfileActivityInitCreateProfileClosure1x1(
    private val activity: EditProfileActivity,
    private val profileData: ProfileElementData
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val response = activity.profileRepository.createProfile(profileData)
        when (response) {
            is Response.Success -> {
                // The event is posted before finish() so subscribers learn of the new profile even
                // though this screen is closing.
                EventBus.getDefault().post(UpdateProfiles())
                activity.finish()
            }

            is Response.Error -> {
                // The error is cast to ErrorResponse so its code can be looked up, with
                // TrnKey.ERROR_GENERAL passed as the second key.
                val errorMessage = Translation.getError((response.error as ErrorResponse).errorCode, TrnKey.ERROR_GENERAL)
                activity.dialogHost.showAlertDialog(message = errorMessage)
            }
        }
    }
}
