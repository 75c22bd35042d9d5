/*
 * Supplies a profile-switch menu item whose avatar image and title come from the currently
 * selected profile on each access, or are null when none is selected.
 */
package com.brarono.tv.androidlib.data.menu

import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.repository.profile.ProfileRepository

class ProfileSwitchMenuItem : AvatarSwitchMenuItem(
    Translation.profileSwitch
) {

    /**
     * The repository is fetched on first use, not when the item is built.
     */
    private val profileRepository: ProfileRepository by lazy {
        ProfileRepository.getInstance()
    }

    override val avatarUrl: String?
        get() = getSelectedProfile()?.image

    override val avatarTitle: String?
        get() = getSelectedProfile()?.profile?.name

    // Retrieves the selected profile from the repository.
    private fun getSelectedProfile() = profileRepository.getSelectedProfile()
}
