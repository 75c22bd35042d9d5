/*
 * Applies settings received as a list of SettingsElement records to the local UserPreferences for
 * one device. importSettings is the entry point. It keeps only the elements that are valid for the
 * given device and always applies the recording values. Every other group is applied only while
 * its local values still equal the defaults, so local changes are kept. Each group helper walks
 * the whole list, so if a name appears twice, the later element wins. The alias helper may also
 * start a background write to SettingRepository on the shared IO scope.
 */
package com.brarono.tv.androidlib.business.history

import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.history.SettingsElement
import com.brarono.tv.androidlib.repository.setting.SettingRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

@Suppress("BooleanMethodIsAlwaysInverted")
object SettingsImporter {
    /**
     * SupervisorJob keeps a failed background write from cancelling the scope, so later launches
     * still run.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * A null device or a null response returns without touching any preference. An empty filtered
     * list also changes nothing.
     */
    fun importSettings(device: String?, response: List<SettingsElement>?) {
        if (device == null) return
        val settingsDevice = response?.filter { it.isValidForDevice(device) } ?: return
        // Recording settings are applied unconditionally, even when the local values already
        // differ from the defaults.
        importRecordingSettings(settingsDevice)
        // The remaining groups are only imported while the local values are still the defaults
        if (UserPreferences.audioPref1 == GlobalSettingsManager.defaultAudioOption1 &&
                UserPreferences.audioPref2 == GlobalSettingsManager.defaultAudioOption2 &&
                UserPreferences.audioPrefChannels == GlobalSettingsManager.defaultAudioPrefChannels)
            importAudioSettings(settingsDevice)
        if (UserPreferences.subtitlePref1 == GlobalSettingsManager.defaultSubtitleOption1 &&
                UserPreferences.subtitlePref2 == GlobalSettingsManager.defaultSubtitleOption2)
            importSubtitleSettings(settingsDevice)
        if (UserPreferences.adultModeDuration == GlobalSettingsManager.adultModeDurationMs)
            importAdultSettings(settingsDevice)
        if (UserPreferences.swipeAlias == UserPreferences.defaultSwipeAlias)
            importSwipeAliasSettings(device, settingsDevice)
        if (UserPreferences.reminderBeforeTime == UserPreferences.defaultReminderBeforeTime)
            importReminderSettings(settingsDevice)
    }

    private fun importAdultSettings(settingsDevice: List<SettingsElement>) {
        settingsDevice.forEach {
            if (it.isName("adult_mode_duration"))
                // The global default duration is passed to getLongValue as its fallback argument.
                UserPreferences.adultModeDuration = it.getLongValue(GlobalSettingsManager.adultModeDurationMs)
        }
    }

    private fun importRecordingSettings(settingsDevice: List<SettingsElement>) {
        settingsDevice.forEach {
            when {
                // A null value resets the field to the default, converted to a string because
                // these preferences are stored as strings.
                it.isName("recording_before_time") -> UserPreferences.recordingBeforeTime = it.value ?: GlobalSettingsManager.recordingDefaultBeforeTime.toString()
                it.isName("recording_after_time") -> UserPreferences.recordingAfterTime = it.value ?: GlobalSettingsManager.recordingDefaultAfterTime.toString()
                // Only "ON", in any letter case, enables protection. Any other value, or null,
                // turns it off.
                it.isName("recording_delete_protection") -> UserPreferences.recordingDeleteProtected = "ON".equals(it.value, ignoreCase = true)
                it.isName("recording_episodes") -> UserPreferences.recordingEpisode = it.value ?: "this_episode"
            }
        }
    }

    private fun importAudioSettings(settingsDevice: List<SettingsElement>) {
        settingsDevice.forEach {
            when {
                it.isName("player_audio_language_1") -> {
                    // A null value sets "none" instead of keeping the current value.
                    UserPreferences.audioPref1 = it.value ?: "none"
                }
                it.isName("player_audio_language_2") -> {
                    UserPreferences.audioPref2 = it.value ?: "none"
                }
                it.isName("audio_output_type") -> {
                    UserPreferences.audioPrefChannels = it.getIntegerValue(GlobalSettingsManager.defaultAudioPrefChannels)
                }
            }
        }
    }

    private fun importSubtitleSettings(settingsDevice: List<SettingsElement>) {
        settingsDevice.forEach {
            when {
                it.isName("player_subtitle_language_1") -> {
                    UserPreferences.subtitlePref1 = it.value ?: "none"
                }
                it.isName("player_subtitle_language_2") -> {
                    UserPreferences.subtitlePref2 = it.value ?: "none"
                }
            }
        }
    }

    private fun importSwipeAliasSettings(device: String, settingsDevice: List<SettingsElement>) {
        var found = false
        settingsDevice.forEach {
            if (it.isName("alias")) {
                // An alias element with a null value still counts as found. That suppresses the
                // push below and leaves the local alias unchanged.
                it.value?.let { alias -> UserPreferences.swipeAlias = alias }
                found = true
            }
        }
        val deviceId = UserPreferences.deviceId
        // No alias stored remotely for this device: push the local one
        if (!found && deviceId != null && deviceId == device)
            scope.launch { SettingRepository.getInstance().setDeviceSetting(deviceId, "alias", UserPreferences.swipeAlias) }
    }

    private fun importReminderSettings(settingsDevice: List<SettingsElement>) {
        settingsDevice.forEach {
            if (it.isName("reminder_before_time"))
                // A null value stores "0".
                UserPreferences.reminderBeforeTime = it.value ?: "0"
        }
    }
}
