/*
 * Exposes player settings as typed properties on the SharedPreferenceProperties base, where each
 * Key carries the property string naming its stored entry. Each getter supplies its own fallback
 * when nothing is stored.
 */
package com.brarono.tv.androidlib.core.settings

import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.SharedPreferenceProperties
import com.brarono.tv.androidlib.util.PlayerUtils

object PlayerSharedPreferences : SharedPreferenceProperties<PlayerSharedPreferences.Key>() {

    enum class Key(override val property: String) : HasProperty {
        NR_OF_PLAYER_HINTS("NR_OF_PLAYER_HINTS"),
        AUDIO_LANGUAGE("AUDIO_LANGUAGE"),
        SUBTITLE_LANGUAGE("SUBTITLE_LANGUAGE"),
        SUBTITLE_TRACK_ID("SUBTITLE_TRACK_ID")
    }

    /**
     * Falls back to GlobalSettingsManager.nrOfPlayerHints while no count has been stored.
     */
    var nrOfPlayerHints: Int
        get() = getInt(Key.NR_OF_PLAYER_HINTS, GlobalSettingsManager.nrOfPlayerHints)
        set(value) {setInt(Key.NR_OF_PLAYER_HINTS, value)}

    /**
     * Both language getters return the text "none" when no value is stored.
     */
    var audioLanguage: String
        get() = getString(Key.AUDIO_LANGUAGE) ?: "none"
        set(value) {setString(Key.AUDIO_LANGUAGE, value)}

    var subtitleLanguage: String
        get() = getString(Key.SUBTITLE_LANGUAGE) ?: "none"
        set(value) {setString(Key.SUBTITLE_LANGUAGE, value)}

    /**
     * Accepts null on write; on read, a missing value comes back as
     * PlayerUtils.PREF_NO_SUBS_TRACK_ID.
     */
    var subtitleTrackId: String?
        get() = getString(Key.SUBTITLE_TRACK_ID) ?: PlayerUtils.PREF_NO_SUBS_TRACK_ID
        set(value) {setString(Key.SUBTITLE_TRACK_ID, value)}
}
