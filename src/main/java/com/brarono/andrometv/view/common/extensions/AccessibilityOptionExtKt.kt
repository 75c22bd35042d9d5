/*
 * Maps each accessibility option to its display icon and translated label.
 */
package com.brarono.andrometv.view.common.extensions

import be.brarono.models.AccessibilityOption
import com.brarono.tv.androidlib.AssetIcon
import com.brarono.tv.androidlib.core.util.translation.Translation

/**
 * There is no else branch, so adding a new option breaks compilation until it gets an icon here
 * and a label below.
 */
val AccessibilityOption.assetIcon: AssetIcon
    get() = when(this){
        AccessibilityOption.SUBTITLES -> AssetIcon.ACCESSIBILITY_SUBTITLES
        AccessibilityOption.AUDIO_DESCRIPTION -> AssetIcon.ACCESSIBILITY_AUDIO_DESCRIPTION
        AccessibilityOption.SIGN_LANGUAGE -> AssetIcon.ACCESSIBILITY_SIGN_LANGUAGE
    }

val AccessibilityOption.translation: String
    get() = when(this) {
        AccessibilityOption.SUBTITLES -> Translation.accessibilityOptionSubtitles
        AccessibilityOption.AUDIO_DESCRIPTION -> Translation.accessibilityOptionAudioDescription
        AccessibilityOption.SIGN_LANGUAGE -> Translation.accessibilityOptionSignLanguage
    }
