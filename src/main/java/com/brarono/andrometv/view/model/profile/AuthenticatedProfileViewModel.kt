/*
 * Backs a profile-picker screen for a signed-in user. It loads the profile list into a state flow
 * of Resource values holding avatar models, and keeps an edit-mode flag that a derived button
 * label follows. Profile selection, logout and profile creation are sent as one-off events on a
 * shared flow for the screen to collect. Loading starts in init and can be re-run through
 * refreshProfiles. The nested Factory passes in the ClientAreaInfo that profileSettings needs.
 */
package com.brarono.andrometv.view.model.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.brarono.andrometv.view.model.settings.SettingsProvider
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.util.Resource
import com.brarono.tv.androidlib.repository.profile.ProfileRepository
import com.brarono.tv.androidlib.util.extensions.derivedStateFlow

import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class AuthenticatedProfileViewModel(
    clientArea: ClientAreaInfo,
) : ViewModel() {

    private val profileRepository = ProfileRepository.instance

    /**
     * Created with no replay or buffer, so emit waits for active collectors, and an event emitted
     * while nothing collects is dropped rather than kept for a later collector.
     */
    private val _uiEvents = MutableSharedFlow<AuthenticatedProfileUiEvent>()
    val uiEvents = _uiEvents.asSharedFlow()

    /**
     * Holds Loading until the repository flow produces its first value.
     */
    private val _profiles =
        MutableStateFlow<Resource<ImmutableList<AvatarModel>, ErrorResponse>>(Resource.Loading())
    val profiles = _profiles.asStateFlow()

    val currentProfile = profileRepository.getProfileId()

    private val _editMode = MutableStateFlow(false)
    val isInEditMode = _editMode.asStateFlow()

    val editButtonText = derivedStateFlow(isInEditMode) {
        if (it) {
            Translation.profileDoneBtn
        } else {
            Translation.profileManage
        }
    }

    val logoutButtonText = Translation.settingsLogout

    val profileSettings = SettingsProvider.createProfileSettings(
        clientArea = clientArea,
        userName = UserPreferences.userName,
        urls = SettingsProvider.createSettingsUrls(),
    )

    init {
        refreshProfiles()
    }

    fun selectProfile(profileId: String) {
        viewModelScope.launch {
            _uiEvents.emit(
                AuthenticatedProfileUiEvent.ProfileSelected(
                    profileId = profileId,
                )
            )
        }
    }

    fun logout() {
        viewModelScope.launch {
            _uiEvents.emit(
                AuthenticatedProfileUiEvent.LogoutClicked,
            )
        }
    }

    fun toggleEditMode() {
        // The new value is worked out from the current flag when the call is made, not inside the
        // coroutine; for example, false yields true.
        val nowEditing = !isInEditMode.value
        viewModelScope.launch {
            _editMode.emit(
                nowEditing,
            )
        }
    }

    fun createProfile() {
        viewModelScope.launch {
            _uiEvents.emit(
                AuthenticatedProfileUiEvent.CreateProfileClicked,
            )
        }
    }

    /**
     * Each call starts another collection into the same state flow and returns its Job. emitAll
     * keeps forwarding values until the repository flow completes.
     */
    fun refreshProfiles() = viewModelScope.launch {
        _profiles.emitAll(
            profileRepository.allProfiles().map {
                // The outer map runs over the flow, and the inner map runs on each Resource with
                // profileToAvatarModels applied to its profile list.
                it.map { profiles -> profiles.profileToAvatarModels() }
            }
        )
    }

    /**
     * Both getters read GlobalSettingsManager on every access, so the values are never cached
     * here.
     */
    val maxAllowedProfiles: Int
        get() = GlobalSettingsManager.maxAllowedProfiles

    val allowProfileSwitching: Boolean
        get() = GlobalSettingsManager.allowProfileSwitching

    companion object {
        class Factory(
            private val clientArea: ClientAreaInfo,
        ) : ViewModelProvider.Factory {
            /**
             * create ignores modelClass and always builds this view model, which is why the cast
             * to T is unchecked.
             */
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return AuthenticatedProfileViewModel(clientArea) as T
            }
        }
    }
}
