/*
 * Tracks the viewer's current profile by combining remote profile calls with a local store that
 * holds the selected profile, the anonymous profile and the anonymous catalogs. Remote reads and
 * writes go through ProfileRemoteDataSource. Successful results that concern the selected profile
 * are written back into ProfileLocalDataSource, so the synchronous getters reflect the last
 * successful call. Anonymous mode comes from a stored bootstrap config: setAnonymousConfig saves
 * it, and configureAnonymousProfile derives the anonymous profile, catalogs and entitlement from
 * it. A null session id in UserPreferences is what marks the user as anonymous.
 */
package com.brarono.tv.androidlib.repository.profile

import be.brarono.models.BootstrapAnonymousSettings
import be.brarono.models.BootstrapCatalog
import be.brarono.models.ProfileElement
import be.brarono.models.ProfileElementData

import com.brarono.tv.androidlib.business.history.BookmarkManager
import com.brarono.tv.androidlib.business.history.FavoriteManager
import com.brarono.tv.androidlib.business.menu.MenuManager
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.profile.Avatar
import com.brarono.tv.androidlib.data.util.Resource
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.datasource.profile.ProfileLocalDataSource
import com.brarono.tv.androidlib.datasource.profile.ProfileRemoteDataSource
import com.brarono.tv.androidlib.event.profile.ProfileSwitchedEvent
import com.brarono.tv.androidlib.repository.reminder.ReminderRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow

import org.greenrobot.eventbus.EventBus

class ProfileRepositoryImpl : ProfileRepository {
    private val remoteDataSource = ProfileRemoteDataSource(Dispatchers.IO)
    /**
     * Every synchronous getter below reads this local store, so its contents are whatever the last
     * successful remote call or anonymous configuration wrote.
     */
    private val localDataSource = ProfileLocalDataSource(Dispatchers.IO)

    override fun getSelectedProfile(): ProfileElement? = localDataSource.selectedProfile

    override fun clearSelectedProfile() {
        localDataSource.selectedProfile = null
    }

    override fun getAnonymousCatalogs(): List<BootstrapCatalog> = localDataSource.anonymousCatalogs.orEmpty()

    /**
     * Each null argument keeps the current value. For example, name "Kids" with the other two null
     * changes only the name. Nothing happens when no profile is selected.
     */
    override fun updateSelectedAnonymousProfile(catalogId: String?, name: String?, avatar: String?) {
        val profile = localDataSource.selectedProfile ?: return
        val finalName = name ?: profile.profile.name
        val finalAvatar = avatar ?: profile.profile.avatar
        val finalCatalog = catalogId ?: profile.profile.catalog
        // The data is rebuilt from just name, avatar and catalog, and the copy replaces the stored
        // selection.
        profile.copy(
            profile = ProfileElementData(
                name = finalName,
                avatar = finalAvatar,
                catalog = finalCatalog
            )
        ).also { localDataSource.selectedProfile = it }
    }

    override fun getCatalogId(): String? = localDataSource.selectedProfile?.profile?.catalog

    override fun getProfileId(): String? = localDataSource.selectedProfile?.id

    override fun getAvatars(): Flow<Resource<List<Avatar>, ErrorResponse>> {
        return remoteDataSource.getAvatars()
    }

    override fun allProfiles(): Flow<Resource<List<ProfileElement>, ErrorResponse>> {
        return remoteDataSource.allProfilesFlow()
    }

    /**
     * Downloads the whole profile list and searches it by id, since no single-profile call is
     * used.
     */
    override suspend fun getProfileById(profileId: String): Response<ProfileElement, ProfileRepository.Companion.GetProfileByIdError> {
        val profiles = remoteDataSource
            .allProfiles()
            .mapError { ProfileRepository.Companion.GetProfileByIdError.NetworkError(it) }
        return when (profiles) {
            is Response.Error -> Response.Error(profiles.error)
            is Response.Success -> {
                val profile = profiles.data.firstOrNull { it.id == profileId }
                if (profile == null) {
                    Response.Error(ProfileRepository.Companion.GetProfileByIdError.InvalidProfileId(profileId))
                } else {
                    Response.Success(profile)
                }
            }
        }
    }

    override suspend fun getDeviceProfile(deviceId: String): Response<ProfileElement, ErrorResponse> {
        val response = remoteDataSource.getDeviceProfile(deviceId)
        if (response is Response.Success) {
            // A successful lookup also becomes the locally selected profile.
            localDataSource.selectedProfile = response.data
        }
        return response
    }

    override suspend fun switchProfile(
        deviceId: String,
        profileId: String
    ): Response<ProfileElement, ErrorResponse> {
        val response = remoteDataSource.switchProfile(deviceId, profileId)
        if (response is Response.Success) {
            // Only a successful switch resets the per-profile caches; on failure the previous
            // selection stays.
            handleProfileSwitch(response.data)
        }
        return response
    }

    override suspend fun createProfile(data: ProfileElementData): Response<ProfileElement, ErrorResponse> {
        return remoteDataSource.createProfile(data)
    }

    override suspend fun updateProfile(
        profileId: String,
        data: ProfileElementData
    ): Response<ProfileElement, ErrorResponse> {
        val response = remoteDataSource.updateProfile(profileId, data)
        if (response is Response.Success) {
            // The local copy is refreshed only when the edited profile is the one currently
            // selected.
            if (getProfileId() == response.data.id) {
                localDataSource.selectedProfile = response.data
            }
        }
        return response
    }

    override suspend fun deleteProfile(profileId: String): Response<Unit, ErrorResponse> {
        return remoteDataSource.deleteProfile(profileId)
    }

    override fun checkAnonymousAllowed(): Boolean =
        GlobalSettingsManager.allowUnauthenticatedUse && getAnonymousCatalogs().isNotEmpty()

    override fun isCurrentProfileAnonymous(): Boolean = UserPreferences.sessionId == null

    override fun setAnonymousConfig(anonymousConfig: BootstrapAnonymousSettings) {
        // The config must be stored first, because configureAnonymousProfile reads it back from
        // the local source.
        localDataSource.setAnonymousConfig(anonymousConfig)
        configureAnonymousProfile()
    }

    override fun configureAnonymousProfile(override: Boolean) {
        // With no stored config there is nothing to derive, so all state is left unchanged.
        val anonymousConfig = localDataSource.getAnonymousConfig() ?: return
        val (profileCreated, profile) = getOrCreateAnonymousProfile(anonymousConfig)
        // The anonymous entitlement and catalogs are refreshed on every call, even for a logged-in
        // user.
        UserPreferences.anonymousEntitlementId = anonymousConfig.defaultEntitlementId
        localDataSource.anonymousCatalogs = anonymousConfig.catalogs
        if (UserPreferences.sessionId == null) {
            // A logged-out user's selection is replaced only when forced, when none exists, or
            // when the anonymous profile changed. For example, reapplying the same config with
            // override false leaves the selection alone.
            if (override
                || localDataSource.selectedProfile == null
                || profileCreated
            ) {
                localDataSource.selectedProfile = profile
                UserPreferences.entitlementId = anonymousConfig.defaultEntitlementId
                // The device id also switches to the anonymous id, so later calls act as the
                // anonymous device.
                UserPreferences.deviceId = UserPreferences.anonymousId
            }
        }
    }

    // First value tells whether the stored anonymous profile was replaced.
    private fun getOrCreateAnonymousProfile(anonymousConfig: BootstrapAnonymousSettings): Pair<Boolean, ProfileElement?> {
        val profile = createAnonymousProfile(anonymousConfig)
        // The comparison is structural equality on the data class. A config without a usable
        // default catalog yields null here, which clears a previously stored anonymous profile.
        val profileCreated = localDataSource.anonymousProfile != profile
        if (profileCreated) {
            localDataSource.anonymousProfile = profile
        }
        return profileCreated to (localDataSource.anonymousProfile ?: profile)
    }

    private fun createAnonymousProfile(anonymousConfig: BootstrapAnonymousSettings): ProfileElement? {
        // A null default catalog id, or a catalog id that is not in the list, produces no profile.
        val catalogId = anonymousConfig.defaultCatalogId
            ?: return null
        val catalog = anonymousConfig.catalogs.firstOrNull { it.id == catalogId }
            ?: return null
        return ProfileElement(
            id = anonymousConfig.defaultProfileId,
            profile = ProfileElementData(
                name = catalog.name,
                avatar = catalog.avatar,
                catalog = catalogId
            ),
            image = catalog.avatar
        )
    }

    private fun handleProfileSwitch(profile: ProfileElement) {
        // Menu state and the history, reminder and favorite caches belong to the old profile, so
        // they are dropped before the new one is stored.
        MenuManager.resetLastMenuUpdate()
        MenuManager.resetCurrentOpenPage()
        BookmarkManager.clearCache()
        ReminderRepository.getInstance().clearCache()
        FavoriteManager.clearCache()
        UserPreferences.adultModeEndTime = -1L
        // The new profile is stored before the channel refresh and the event, so code reached from
        // them can read the new selection from the local source.
        localDataSource.selectedProfile = profile
        TVChannelManager.refresh()
        EventBus.getDefault().post(ProfileSwitchedEvent())
    }
}
