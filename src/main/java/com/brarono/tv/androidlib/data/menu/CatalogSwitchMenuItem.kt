/*
 * Supplies the catalog switch entry's avatar image and name from the currently selected profile,
 * read again on each access; both are null when no profile is selected.
 */
package com.brarono.tv.androidlib.data.menu

import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.repository.profile.ProfileRepository

class CatalogSwitchMenuItem(
) : AvatarSwitchMenuItem(title = Translation.catalogSwitch) {

    private val profileRepository: ProfileRepository by lazy { ProfileRepository.getInstance() }

    override val avatarUrl: String?
        get() = profileRepository.getSelectedProfile()?.image

    override val avatarTitle: String?
        get() = profileRepository.getSelectedProfile()?.profile?.name

}
