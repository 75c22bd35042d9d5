/*
 * Backs a settings screen with five category state flows (NPVR, reminder, STB, build info,
 * autoplay) and a one-shot event stream. loadRemoteSettings fetches the device's settings, hands
 * them to SettingsImporter, then rebuilds every category from SettingsProvider. A failed fetch is
 * reported as a NetworkError event. updateSetting sends one changed setting to a store helper
 * chosen by its key, then patches only the matching category flow. Both entry points need the id
 * of STBManager.npvrstb and return without doing anything when assertNotNull yields null for it.
 */
package com.brarono.andrometv.view.model.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.brarono.tv.androidlib.business.history.SettingsImporter
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.data.stb.STBManager
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.setting.SettingRepository
import com.brarono.tv.util.assertNotNull

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SettingsScreenViewModel(
    private val buildInfo: SettingsBuildInfo,
) : ViewModel() {

    internal val settingsRepository: SettingRepository = SettingRepository.getInstance()

    /**
     * No replay or buffer is configured, so an event emitted while nothing collects is dropped
     * rather than kept for a later collector.
     */
    private val _uiEvents = MutableSharedFlow<SettingsScreenUiEvent>()
    internal val uiEvents = _uiEvents.asSharedFlow()

    /**
     * Each category starts empty, so collectors have a value to render before loadRemoteSettings
     * completes.
     */
    private val _npvrSettings =
        MutableStateFlow(SettingsCategory.empty(SettingsCategoryType.NPVR))
    val npvrSettings = _npvrSettings.asStateFlow()

    private val _reminderSettings =
        MutableStateFlow(SettingsCategory.empty(SettingsCategoryType.REMINDER))
    val reminderSettings = _reminderSettings.asStateFlow()

    private val _stbSettings =
        MutableStateFlow(SettingsCategory.empty(SettingsCategoryType.STB))
    val stbSettings = _stbSettings.asStateFlow()

    private val _buildSettings =
        MutableStateFlow(SettingsCategory.empty(SettingsCategoryType.BUILD_INFO))
    val buildSettings = _buildSettings.asStateFlow()

    private val _autoplaySettings =
        MutableStateFlow(SettingsCategory.empty(SettingsCategoryType.AUTOPLAY))
    val autoplaySettings = _autoplaySettings.asStateFlow()

    fun loadRemoteSettings() {
        // With no recording device id, nothing is fetched and no event is emitted.
        val deviceId = assertNotNull(STBManager.npvrstb?.id) ?: return
        viewModelScope.launch {
            // Any response that is neither Success nor Error falls to the else branch and changes
            // nothing.
            when (val response = settingsRepository.getDeviceSettings(deviceId)) {
                is Response.Success -> {
                    // The import runs to completion before the five emits below, so every category
                    // is rebuilt only after the fetched data has been passed to SettingsImporter.
                    SettingsImporter.importSettings(deviceId, response.data)

                    // On a MutableStateFlow, emit just sets the value; a category equal to the
                    // current one is not delivered again.
                    _stbSettings.emit(SettingsProvider.getStbSettings())
                    _autoplaySettings.emit(SettingsProvider.getAutoplaySettings())
                    _npvrSettings.emit(SettingsProvider.getNpvrSettings())
                    _reminderSettings.emit(SettingsProvider.getReminderSettings())
                    // Only the build category takes the constructor's buildInfo.
                    _buildSettings.emit(SettingsProvider.getBuildSettings(buildInfo))
                }

                is Response.Error -> _uiEvents.emit(
                    SettingsScreenUiEvent.NetworkError(
                        response.error
                    )
                )

                else -> Unit
            }
        }
    }

    fun updateSetting(type: SettingsCategoryType, updatedSetting: Setting) {
        val deviceId = assertNotNull(STBManager.npvrstb?.id) ?: return

        // The when has no else branch, so a new category type will not compile until it is mapped
        // to a flow here.
        val flowToUpdate = when (type) {
            SettingsCategoryType.NPVR -> _npvrSettings
            SettingsCategoryType.REMINDER -> _reminderSettings
            SettingsCategoryType.STB -> _stbSettings
            SettingsCategoryType.BUILD_INFO -> _buildSettings
            SettingsCategoryType.AUTOPLAY -> _autoplaySettings
        }
        viewModelScope.launch {
            // storeSetting is not a suspend function. Most helpers launch their own coroutine, so
            // the flow is patched without waiting for the write or learning how it ended.
            storeSetting(deviceId, updatedSetting)
            flowToUpdate.update { it.copy(settings = it.settings.withUpdatedSetting(updatedSetting)) }
        }
    }

    // Persists the setting in the place that matches its key
    private fun storeSetting(npvrDeviceId: String, setting: Setting) {
        // An unmatched key, such as a build-info entry, stores nothing, but the caller still
        // patches the flow.
        when (setting.key) {
            "recording_episodes" -> storeRecordingType(npvrDeviceId, setting)
            "reminder_before_time" -> storeReminderSetting(setting)
            "recording_before_time" -> storeRecordingBeforeTime(npvrDeviceId, setting)
            "recording_after_time" -> storeRecordingAfterTime(npvrDeviceId, setting)
            "default_recording_device" -> storeDefaultRecordingDevice(setting)
            "recording_delete_protection" -> storeDeleteProtected(npvrDeviceId, setting)
            "autoplay_enabled" -> storeAutoplaySetting(setting)
            else -> Unit
        }
    }

    private fun storeRecordingType(deviceId: String, setting: Setting) {
        // The key already matched, so null here means the setting is not a ListSetting or has no
        // current option, and nothing is stored.
        val recordingType = assertNotNull(setting.getRecordingType()) ?: return
        // The closure object is the coroutine body and receives the extracted value, this view
        // model and the device id.
        viewModelScope.launch(block = SettingsScreenViewModelStoreRecordingTypeClosure(recordingType, this, deviceId))
    }

    private fun storeRecordingBeforeTime(deviceId: String, setting: Setting) {
        val beforeTime = assertNotNull(setting.getRecordingBeforeTime()) ?: return
        viewModelScope.launch(block = SettingsScreenViewModelStoreRecordingBeforeTimeClosure(beforeTime, this, deviceId))
    }

    private fun storeRecordingAfterTime(deviceId: String, setting: Setting) {
        val afterTime = assertNotNull(setting.getRecordingAfterTime()) ?: return
        viewModelScope.launch(block = SettingsScreenViewModelStoreRecordingAfterTimeClosure(afterTime, this, deviceId))
    }

    /**
     * This helper passes the whole setting rather than an extracted value. The expression body
     * returns the Job, and storeSetting discards it.
     */
    private fun storeDeleteProtected(deviceId: String, setting: Setting) =
        viewModelScope.launch(block = SettingsScreenViewModelStoreDeleteProtectedClosure(setting, this, deviceId))

    private fun storeDefaultRecordingDevice(setting: Setting) =
        viewModelScope.launch(block = SettingsScreenViewModelStoreDefaultRecordingDeviceClosure(setting, this))

    private fun storeReminderSetting(setting: Setting) {
        // This assignment runs synchronously. When the value is null, the preference keeps its
        // previous value.
        UserPreferences.reminderBeforeTime = assertNotNull(setting.getReminderBeforeTime()) ?: return
    }

    private fun storeAutoplaySetting(setting: Setting) =
        viewModelScope.launch(block = SettingsScreenViewModelStoreAutoplaySettingClosure(setting, this))

    companion object {
        // Each extractor checks both the key and the subtype. For example, a ListSetting keyed
        // "recording_after_time" gives null from getRecordingBeforeTime.
        private fun Setting.getRecordingType(): String? {
            if (key != "recording_episodes") return null
            return (this as? Setting.ListSetting)?.currentOptionKey
        }

        private fun Setting.getRecordingBeforeTime(): String? {
            if (key != "recording_before_time") return null
            return (this as? Setting.ListSetting)?.currentOptionKey
        }

        private fun Setting.getRecordingAfterTime(): String? {
            if (key != "recording_after_time") return null
            return (this as? Setting.ListSetting)?.currentOptionKey
        }

        // Unlike the private extractors, the internal ones can be called from elsewhere in the
        // module.
        internal fun Setting.getDeleteProtected(): Boolean? {
            if (key != "recording_delete_protection") return null
            return (this as? Setting.BooleanSetting)?.value
        }

        internal fun Setting.getRecordingDeviceId(): String? {
            if (key != "default_recording_device") return null
            return (this as? Setting.ListSetting)?.currentOptionKey
        }

        private fun Setting.getReminderBeforeTime(): String? {
            if (key != "reminder_before_time") return null
            return (this as? Setting.ListSetting)?.currentOptionKey
        }

        internal fun Setting.getAutoplayEnabled(): Boolean? {
            if (key != "autoplay_enabled") return null
            return (this as? Setting.BooleanSetting)?.value
        }

        // true maps to "ON", and false maps to "OFF".
        internal fun Boolean.asBackendString(): String = if (this) "ON" else "OFF"

        // A factory is needed because the view model takes buildInfo and has no no-argument
        // constructor.
        class Factory(
            private val buildInfo: SettingsBuildInfo,
        ) : ViewModelProvider.Factory {
            /**
             * Whatever modelClass is requested, this returns a SettingsScreenViewModel cast to T.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return SettingsScreenViewModel(
                    buildInfo,
                ) as T
            }
        }
    }
}
