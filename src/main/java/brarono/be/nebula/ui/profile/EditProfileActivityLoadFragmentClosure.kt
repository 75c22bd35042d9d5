/*
 * Fetches the profile to edit and hands it to onProfileResponse. A null id means a new profile, so
 * no request is made.
 */
package brarono.be.nebula.ui.profile

import kotlinx.coroutines.CoroutineScope

internal class EditProfileActivityLoadFragmentClosure(
    private val profileId: String?,
    private val activity: EditProfileActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (profileId == null) {
            activity.onProfileResponse(null)
        } else {
            val response = activity.profileRepository.getProfileById(profileId)
            // A failed lookup becomes null through getOrNull, the same value the new-profile path
            // passes.
            activity.onProfileResponse(response.getOrNull())
        }
    }
}
