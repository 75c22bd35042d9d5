/*
 * Adapts the activity's delete handler for one fixed profile into a no-argument callback.
 */
package brarono.be.nebula.ui.profile

import be.brarono.models.ProfileElement

internal class EditProfileActivityInitUpdateProfileClosure1x1(
    private val activity: EditProfileActivity,
    private val profile: ProfileElement
) : () -> Unit {
    override fun invoke() {
        activity.onDeleteProfile(profile)
    }
}
