/*
 * Resolves each asset icon value to the drawable resource id that views use to show it. The getter
 * is a pure lookup with no state. Icons produced by the accessibility option mapping resolve here
 * as well.
 */
package com.brarono.andrometv.view.common.extensions

import androidx.annotation.DrawableRes
import com.brarono.andrometv.view.common.R
import com.brarono.tv.androidlib.AssetIcon

/**
 * The getter annotation marks the returned Int as a drawable resource id for lint. The when has no
 * else, so every icon must be listed, and a new one will not compile until it is added here.
 */
@get:DrawableRes
val AssetIcon.drawable: Int
    get() = when (this) {
        AssetIcon.CATCHUP -> R.drawable.ic_catchup
        AssetIcon.CATCHUP_SWIPE -> R.drawable.ic_catchup_swipe
        AssetIcon.PLAYABLE -> R.drawable.ic_playable
        AssetIcon.PLAYABLE_SWIPE -> R.drawable.ic_playable_swipe
        AssetIcon.RECORDING_ERROR -> R.drawable.ic_recording_error
        AssetIcon.RECORDING_PLANNED -> R.drawable.ic_recording_planned
        AssetIcon.RECORDING_PLANNED_CONFLICT -> R.drawable.ic_recording_planned_conflict
        AssetIcon.RECORDING_IN_PROGRESS -> R.drawable.ic_recording_in_progress
        AssetIcon.RECORDING_IN_PROGRESS_CONFLICT -> R.drawable.ic_recording_in_progress_conflict
        AssetIcon.RECORDING_RECORDED -> R.drawable.ic_recording_recorded
        // Age ratings map one to one by number, for example AGE_12 gives ic_age_12.
        AssetIcon.AGE_4 -> R.drawable.ic_age_4
        AssetIcon.AGE_6 -> R.drawable.ic_age_6
        AssetIcon.AGE_12 -> R.drawable.ic_age_12
        AssetIcon.AGE_14 -> R.drawable.ic_age_14
        AssetIcon.AGE_16 -> R.drawable.ic_age_16
        AssetIcon.AGE_18 -> R.drawable.ic_age_18
        AssetIcon.RESOLUTION_HD -> R.drawable.ic_resolution_hd
        AssetIcon.RESOLUTION_4K -> R.drawable.ic_resolution_4k
        AssetIcon.PARENTAL_RATING_COARSELANGUAGE -> R.drawable.ic_parental_rating_coarse_language
        AssetIcon.PARENTAL_RATING_DISCRIMINATION -> R.drawable.ic_parental_rating_discrimination
        AssetIcon.PARENTAL_RATING_DRUGS -> R.drawable.ic_parental_rating_drugs
        AssetIcon.PARENTAL_RATING_FEAR -> R.drawable.ic_parental_rating_fear
        AssetIcon.PARENTAL_RATING_SEX -> R.drawable.ic_parental_rating_sex
        AssetIcon.PARENTAL_RATING_VIOLENCE -> R.drawable.ic_parental_rating_violence
        AssetIcon.ACCESSIBILITY_SIGN_LANGUAGE -> R.drawable.ic_sign_language
        AssetIcon.ACCESSIBILITY_AUDIO_DESCRIPTION -> R.drawable.ic_audio_description
        AssetIcon.ACCESSIBILITY_SUBTITLES -> R.drawable.ic_subtitles
        // Delete protection reuses the lock drawable rather than an icon named after it.
        AssetIcon.DELETE_PROTECTED -> R.drawable.ic_locked
    }
