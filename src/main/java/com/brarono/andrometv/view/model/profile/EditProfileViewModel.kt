/*
 * Keeps the state of a screen that creates or edits a profile: catalogs from the shared
 * repository, a chosen catalog id and a profile name. These feed editProfileSettings, which
 * rebuilds the settings list whenever any of them changes. Call initCreateProfile or
 * initEditProfile when the screen opens to reset or seed the inputs, then selectCatalog and
 * setProfileName as the user edits.
 */
package com.brarono.andrometv.view.model.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import be.brarono.models.ProfileElement
import com.brarono.andrometv.view.model.settings.Setting
import com.brarono.andrometv.view.model.settings.SettingsProvider
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.profile.Catalog
import com.brarono.tv.androidlib.data.util.Resource
import com.brarono.tv.androidlib.repository.catalog.CatalogRepository
import com.brarono.tv.androidlib.util.extensions.combinedStateFlow
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class EditProfileViewModel: ViewModel() {

    companion object {

        /**
         * Builds a fresh instance whatever modelClass is asked for; the cast is unchecked, so it
         * only fits requests for this class.
         */
        class Factory: ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return EditProfileViewModel() as T
            }
        }
    }

    private val catalogRepository = CatalogRepository.getInstance()

    /**
     * Starts collecting eagerly at construction, so catalogs load before any screen observes them;
     * it reads Loading until the first emission.
     */
    private val catalogs: StateFlow<Resource<List<Catalog>, ErrorResponse>> = catalogRepository.getCatalogsFlow().stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = Resource.Loading()
    )

    /**
     * Null means no catalog has been chosen yet, which lets currentCatalogId fall back.
     */
    private val _currentCatalogId = MutableStateFlow<String?>(null)
    // Falls back to the first available catalog when none is selected
    val currentCatalogId: StateFlow<String?> = combinedStateFlow(
        catalogs,
        _currentCatalogId,
        null
    ) { resource, catalogId -> catalogId ?: resource.getOrNull()?.firstOrNull()?.id }

    private val _profileName = MutableStateFlow<String?>(null)
    val profileName: StateFlow<String?> = _profileName.asStateFlow()

    /**
     * When the catalogs resource yields no list, an empty list is passed, so settings are still
     * built from the name and catalog id.
     */
    val editProfileSettings: StateFlow<ImmutableList<Setting>> = combinedStateFlow(
        catalogs,
        currentCatalogId,
        profileName,
        persistentListOf()
    ) { resources, catalogId, name ->
        SettingsProvider.createEditProfileSettings(
            catalogs = resources.getOrNull() ?: listOf(),
            profileName = name,
            catalogId = catalogId
        )
    }

    fun selectCatalog(catalogId: String) {
        viewModelScope.launch {
            _currentCatalogId.emit(catalogId)
        }
    }

    fun setProfileName(newName: String) {
        viewModelScope.launch {
            _profileName.emit(newName)
        }
    }

    fun initCreateProfile() {
        // Both reset to null, so the catalog falls back to the first one.
        viewModelScope.launch {
            _currentCatalogId.emit(null)
            _profileName.emit(null)
        }
    }

    fun initEditProfile(
        profile: ProfileElement
    ) {
        viewModelScope.launch {
            _currentCatalogId.emit(profile.profile.catalog)
            _profileName.emit(profile.profile.name)
        }
    }
}
