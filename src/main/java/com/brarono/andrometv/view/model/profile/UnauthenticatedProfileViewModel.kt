/*
 * View model for the profile screen shown without a signed-in user. It exposes one-shot UI events,
 * avatar catalogs wrapped in a resource that starts as Loading, and the stored catalog id. Profile
 * settings are built once at construction, and a catalog load begins in init. Selecting a catalog
 * or logging in only emits an event, so collectors of uiEvents must act on it.
 */
package com.brarono.andrometv.view.model.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.brarono.andrometv.view.model.settings.Setting
import com.brarono.andrometv.view.model.settings.SettingsProvider
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.util.Resource
import com.brarono.tv.androidlib.repository.profile.ProfileRepository
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class UnauthenticatedProfileViewModel(clientArea: ClientAreaInfo) : ViewModel() {
    private val profileRepository = ProfileRepository.instance

    /**
     * Without replay, an event emitted while no collector is subscribed is not delivered later.
     */
    private val _uiEvents = MutableSharedFlow<UnauthenticatedProfileUiEvent>()
    val uiEvents: SharedFlow<UnauthenticatedProfileUiEvent> = _uiEvents.asSharedFlow()

    private val _catalogs =
        MutableStateFlow<Resource<ImmutableList<AvatarModel>, ErrorResponse>>(Resource.Loading())
    val catalogs = _catalogs.asStateFlow()

    /**
     * Read once from the repository; nothing here changes it, including selectCatalog.
     */
    private val _currentCatalog = MutableStateFlow(profileRepository.getCatalogId())
    val currentCatalog: StateFlow<String?> = _currentCatalog.asStateFlow()

    val loginButtonText = Translation.loginLogin
    val profileSettings: ImmutableList<Setting> = SettingsProvider.createProfileSettings(
        clientArea, null, SettingsProvider.createSettingsUrls()
    )

    init {
        refreshCatalogs()
    }

    fun selectCatalog(catalogId: String) {
        viewModelScope.launch {
            _uiEvents.emit(UnauthenticatedProfileUiEvent.CatalogSelected(catalogId))
        }
    }

    fun login() {
        viewModelScope.launch {
            _uiEvents.emit(UnauthenticatedProfileUiEvent.LoginClicked)
        }
    }

    /**
     * Catalogs stay Loading until the first load finishes, and each later call replaces the value
     * with a new Success. The returned Job lets callers await or cancel the refresh.
     */
    fun refreshCatalogs(): Job = viewModelScope.launch {
        val catalogs = profileRepository.getAnonymousCatalogs().catalogsToAvatarModels()
        _catalogs.emit(Resource.Success(catalogs))
    }

    companion object {
        class Factory(
            private val clientArea: ClientAreaInfo
        ) : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Builds this view model whatever modelClass is requested.
                return UnauthenticatedProfileViewModel(clientArea) as T
            }
        }
    }
}
