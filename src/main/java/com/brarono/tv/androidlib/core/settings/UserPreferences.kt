/*
 * Stores the session and the user's settings as shared-preference properties, with each Kotlin
 * property reading and writing one Key. When nothing is stored, most defaults come from
 * GlobalSettingsManager. At first use the object registers itself with SessionClearableList, so a
 * session clear resets the session and customer keys. The device id, anonymous id, entitlement ids
 * and all user settings survive that clear. No property keeps its own copy; every get reads the
 * preferences again.
 */
package com.brarono.tv.androidlib.core.settings

import be.brarono.models.CustomerFeature
import be.brarono.models.StreamType
import com.brarono.tv.androidlib.core.boot.clearable.SessionClearable
import com.brarono.tv.androidlib.core.boot.clearable.SessionClearableList
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.SharedPreferenceProperties
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * The signed-in user's session (tokens, device, customer, entitlement) and the user's own settings
 * (audio/subtitle languages, recording, reminder, adult mode, autoplay, swipe alias).
 */
object UserPreferences : SharedPreferenceProperties<UserPreferences.Key>(), SessionClearable {

    /**
     * Registration happens in init, so the object must be touched once before a session clear can
     * reach it.
     */
    init { SessionClearableList.add(this) }

    /** Signing out (AuthenticationRepository.removeOldUserData) forgets the session and the customer it was for. */
    override fun clear() = reset(arrayOf(Key.SESSION_ID, Key.REFRESH_TOKEN, Key.CUSTOMER_ID, Key.USER_NAME, Key.CUSTOMER_FEATURES, Key.PUSH_TOPICS))

    /**
     * The property strings are the stored names; renaming one loses the value saved under the old
     * name.
     */
    enum class Key(override val property: String) : HasProperty {
        SESSION_ID("SESSION_ID"),
        REFRESH_TOKEN("REFRESH_TOKEN"),
        DEVICE_ID("DEVICE_ID"),
        ANONYMOUS_ID("ANONYMOUS_ID"),
        CUSTOMER_ID("CUSTOMER_ID"),
        USER_NAME("USER_NAME"),
        ENTITLEMENT_ID("ENTITLEMENT_ID"),
        ANONYMOUS_ENTITLEMENT_ID("ANONYMOUS_ENTITLEMENT_ID"),
        CUSTOMER_FEATURES("CUSTOMER_FEATURES"),
        PUSH_TOPICS("PUSH_TOPICS"),
        AUDIO_PREF_1("AUDIO_PREF_1"),
        AUDIO_PREF_2("AUDIO_PREF_2"),
        AUDIO_PREF_CHANNELS("AUDIO_PREF_CHANNELS"),
        SUBTITLE_PREF_1("SUBTITLE_PREF_1"),
        SUBTITLE_PREF_2("SUBTITLE_PREF_2"),
        PREVIOUS_VIDEO_QUALITY("PREVIOUS_VIDEO_QUALITY"),
        ADULT_MODE_DURATION("ADULT_MODE_DURATION"),
        ADULT_MODE_END_TIME("ADULT_MODE_END_TIME"),
        ADULT_MODE_WEBSITE("ADULT_MODE_WEBSITE"),
        SWIPE_ALIAS("SWIPE_ALIAS"),
        REMINDER_BEFORE_TIME("REMINDER_BEFORE_TIME"),
        RECORDING_BEFORE_TIME("RECORDING_BEFORE_TIME"),
        RECORDING_AFTER_TIME("RECORDING_AFTER_TIME"),
        RECORDING_DELETE_PROTECTED("RECORDING_DELETE_PROTECTED"),
        RECORDING_EPISODE("RECORDING_EPISODE"),
        SELECTED_STB("SELECTED_STB"),
        AUTOPLAY_ENABLED("AUTOPLAY_ENABLED"),
        LINEAR_SESSION_DURATION("LINEAR_SESSION_DURATION"),
        SHOW_INCORRECT_TIME_ERROR("SHOW_INCORRECT_TIME_ERROR")
    }

    // Session

    var sessionId: String?
        get() = getString(Key.SESSION_ID)
        set(value) = setString(Key.SESSION_ID, value)

    /**
     * Forgotten by clear() together with the session id.
     */
    var refreshToken: String?
        get() = getString(Key.REFRESH_TOKEN)
        set(value) = setString(Key.REFRESH_TOKEN, value)

    /**
     * Not part of clear(), so it outlives a sign-out, unlike sessionId and customerId.
     */
    var deviceId: String?
        get() = getString(Key.DEVICE_ID)
        set(value) = setString(Key.DEVICE_ID, value)

    /** The device id used while nobody is signed in: made once, then kept. */
    val anonymousId: String
        get() = getString(Key.ANONYMOUS_ID) ?: UUID.randomUUID().toString().also { setString(Key.ANONYMOUS_ID, it) }

    /**
     * Reset by clear() on sign-out.
     */
    var customerId: String?
        get() = getString(Key.CUSTOMER_ID)
        set(value) = setString(Key.CUSTOMER_ID, value)

    var userName: String?
        get() = getString(Key.USER_NAME)
        set(value) = setString(Key.USER_NAME, value)

    /**
     * Not reset by clear(); the entitlement stays after a sign-out.
     */
    var entitlementId: String?
        get() = getString(Key.ENTITLEMENT_ID)
        set(value) = setString(Key.ENTITLEMENT_ID, value)

    /**
     * Also kept across clear().
     */
    var anonymousEntitlementId: String?
        get() = getString(Key.ANONYMOUS_ENTITLEMENT_ID)
        set(value) = setString(Key.ANONYMOUS_ENTITLEMENT_ID, value)

    /**
     * Stored as a set of each feature's value. On read, a value that CustomerFeature.decode cannot
     * map (null) is dropped, and duplicates collapse into one.
     */
    var customerFeatures: List<CustomerFeature>
        get() = getStringSet(Key.CUSTOMER_FEATURES).mapNotNull { CustomerFeature.decode(it) }
        set(value) = setStringSet(Key.CUSTOMER_FEATURES, value.map { it.value }.toSet())

    /**
     * Stored as a set, so order is not kept and duplicate topics collapse into one.
     */
    var pushTopics: List<String>
        get() = getStringSet(Key.PUSH_TOPICS).toList()
        set(value) = setStringSet(Key.PUSH_TOPICS, value.toSet())

    /** The channel rights that let a channel be shown in the live and in the replay lists. */
    val playRightsLinear: List<StreamType>
        get() = if (EnvironmentConfig.isStb) listOf(StreamType.LINEAR, StreamType.DVBC) else listOf(StreamType.LINEAR)

    /**
     * Replay needs only the REPLAY right on every device, while linear adds DVBC on a set-top box.
     */
    val playRightsReplay: List<StreamType>
        get() = listOf(StreamType.REPLAY)

    // Player

    var audioPref1: String
        get() = getString(Key.AUDIO_PREF_1) ?: GlobalSettingsManager.defaultAudioOption1
        set(value) = setString(Key.AUDIO_PREF_1, value)

    /**
     * Second audio language, with the global default until the user picks one.
     */
    var audioPref2: String
        get() = getString(Key.AUDIO_PREF_2) ?: GlobalSettingsManager.defaultAudioOption2
        set(value) = setString(Key.AUDIO_PREF_2, value)

    /**
     * Read as an Int, with the global default when nothing is stored.
     */
    var audioPrefChannels: Int
        get() = getInt(Key.AUDIO_PREF_CHANNELS, GlobalSettingsManager.defaultAudioPrefChannels)
        set(value) = setInt(Key.AUDIO_PREF_CHANNELS, value)

    /**
     * First subtitle language, with the global default until one is chosen.
     */
    var subtitlePref1: String
        get() = getString(Key.SUBTITLE_PREF_1) ?: GlobalSettingsManager.defaultSubtitleOption1
        set(value) = setString(Key.SUBTITLE_PREF_1, value)

    /**
     * Second subtitle language, with the global default until one is chosen.
     */
    var subtitlePref2: String
        get() = getString(Key.SUBTITLE_PREF_2) ?: GlobalSettingsManager.defaultSubtitleOption2
        set(value) = setString(Key.SUBTITLE_PREF_2, value)

    /** Height of the video quality last chosen, null when none was. */
    var previousVideoQuality: Int?
        get() = getInt(Key.PREVIOUS_VIDEO_QUALITY, -1).takeIf { it >= 0 }
        set(value) = setInt(Key.PREVIOUS_VIDEO_QUALITY, value ?: -1)

    /**
     * The customer default from global settings applies until the user stores a choice.
     */
    var autoplayEnabled: Boolean
        get() = getBoolean(Key.AUTOPLAY_ENABLED, GlobalSettingsManager.autoplayCustomerDefault)
        set(value) = setBoolean(Key.AUTOPLAY_ENABLED, value)

    /** How long (ms) a linear stream may play before it is restarted. */
    var linearSessionDuration: Long
        get() = getLong(Key.LINEAR_SESSION_DURATION, GlobalSettingsManager.defaultMaxLinearStreamTime)
        set(value) = setLong(Key.LINEAR_SESSION_DURATION, value)

    // Adult mode

    var adultModeDuration: Long
        get() = getLong(Key.ADULT_MODE_DURATION, GlobalSettingsManager.adultModeDurationMs)
        set(value) = setLong(Key.ADULT_MODE_DURATION, value)

    /**
     * -1 when no end time is stored.
     */
    var adultModeEndTime: Long
        get() = getLong(Key.ADULT_MODE_END_TIME, -1L)
        set(value) = setLong(Key.ADULT_MODE_END_TIME, value)

    var adultModeWebsite: Boolean
        get() = getBoolean(Key.ADULT_MODE_WEBSITE)
        set(value) = setBoolean(Key.ADULT_MODE_WEBSITE, value)

    // Swipe

    val defaultSwipeAlias: String
        get() = DeviceUtil.deviceName

    /**
     * Without a stored alias, the device name is read again each time, so an unset alias follows
     * changes of the device name.
     */
    var swipeAlias: String
        get() = getString(Key.SWIPE_ALIAS) ?: defaultSwipeAlias
        set(value) = setString(Key.SWIPE_ALIAS, value)

    // Reminders

    /** The first lead time that the global settings offer, else none. */
    val defaultReminderBeforeTime: String
        get() = GlobalSettingsManager.reminderBeforeTimeData.values.firstOrNull() ?: "0"

    /** Lead time of a reminder, in ms. */
    var reminderBeforeTime: String
        get() = getString(Key.REMINDER_BEFORE_TIME) ?: defaultReminderBeforeTime
        set(value) = setString(Key.REMINDER_BEFORE_TIME, value)

    /**
     * Converts the stored milliseconds to minutes, truncating: "300000" gives 5, "90000" gives 1,
     * and a non-numeric value gives 0.
     */
    val reminderBeforeTimeInMinutes: Int
        get() = TimeUnit.MILLISECONDS.toMinutes(reminderBeforeTime.toLongOrNull() ?: 0L).toInt()

    // Recordings

    var recordingBeforeTime: String
        get() = getString(Key.RECORDING_BEFORE_TIME) ?: GlobalSettingsManager.recordingDefaultBeforeTime.toString()
        set(value) = setString(Key.RECORDING_BEFORE_TIME, value)

    /**
     * Stored as a string; without a stored value, the global default is turned into a string on
     * each read.
     */
    var recordingAfterTime: String
        get() = getString(Key.RECORDING_AFTER_TIME) ?: GlobalSettingsManager.recordingDefaultAfterTime.toString()
        set(value) = setString(Key.RECORDING_AFTER_TIME, value)

    var recordingDeleteProtected: Boolean
        get() = getBoolean(Key.RECORDING_DELETE_PROTECTED)
        set(value) = setBoolean(Key.RECORDING_DELETE_PROTECTED, value)

    /**
     * Falls back to "this_episode" when nothing is stored.
     */
    var recordingEpisode: String
        get() = getString(Key.RECORDING_EPISODE) ?: "this_episode"
        set(value) = setString(Key.RECORDING_EPISODE, value)

    /** The set-top box chosen as default recording device. */
    var selectedStb: String?
        get() = getString(Key.SELECTED_STB)
        set(value) = setString(Key.SELECTED_STB, value)

    // Time

    /** Set when the device clock differs too much from the backend's at start-up. */
    var showIncorrectTimeError: Boolean
        get() = getBoolean(Key.SHOW_INCORRECT_TIME_ERROR)
        set(value) = setBoolean(Key.SHOW_INCORRECT_TIME_ERROR, value)
}
