/*
 * Maps each accessibility option to its translated label; the when has no else branch, so a new
 * option stops this from compiling until it gets a label.
 */
package com.brarono.tv.androidlib.data.epg

import be.brarono.models.AccessibilityOption
import com.brarono.tv.androidlib.core.util.translation.Translation

val AccessibilityOption.translated: String
    get() = when (this) {
        AccessibilityOption.SUBTITLES -> Translation.accessibilityOptionSubtitles
        AccessibilityOption.AUDIO_DESCRIPTION -> Translation.accessibilityOptionAudioDescription
        AccessibilityOption.SIGN_LANGUAGE -> Translation.accessibilityOptionSignLanguage
    }
