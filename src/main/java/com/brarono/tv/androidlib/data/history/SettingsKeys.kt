/*
 * Collects the string constants used as setting names and values, grouped by player, voice
 * control, reminders, recording, autoplay and audio output. The keys are lowercase snake case and
 * are matched through SettingsElement.isName, which ignores case.
 */
package com.brarono.tv.androidlib.data.history

object SettingsKeys {
    /**
     * ON and OFF are upper-case values, not keys, unlike every constant below.
     */
    const val ON = "ON"
    const val OFF = "OFF"

    // player
    const val PLAYER_AUDIO_LANGUAGE_1 = "player_audio_language_1"
    const val PLAYER_AUDIO_LANGUAGE_2 = "player_audio_language_2"
    const val PLAYER_SUBTITLE_LANGUAGE_1 = "player_subtitle_language_1"
    const val PLAYER_SUBTITLE_LANGUAGE_2 = "player_subtitle_language_2"
    const val ADULT_MODE_DURATION = "adult_mode_duration"

    //voice control
    const val ALIAS = "alias"

    // reminders
    const val REMINDER_BEFORE_TIME = "reminder_before_time"
    const val THIS_EPISODE = "this_episode"

    // recording
    const val RECORDING_BEFORE_TIME = "recording_before_time"
    const val RECORDING_AFTER_TIME = "recording_after_time"
    const val RECORDING_EPISODES = "recording_episodes"
    const val THIS_SEASON = "this_season"
    const val THIS_SERIES = "this_series"
    const val RECORDING_DELETE_PROTECTION = "recording_delete_protection"
    const val DEFAULT_RECORDING_DEVICE = "default_recording_device"

    // autoplay
    const val AUTOPLAY_ENABLED = "autoplay_enabled"

    // output
    const val AUDIO_OUTPUT_TYPE = "audio_output_type"
}
