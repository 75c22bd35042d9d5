/*
 * Maps playback and recording rights, recording status, age and parental ratings, resolution, star
 * ratings and accessibility options to drawable and colour resources, then applies them to
 * ImageViews or adds new ImageViews to a layout. The object holds no state of its own. Most update
 * methods return early on a null view, resolve a resource id through a matching getter, and pass
 * it to the private setIcon, which hides the view with GONE when the id is null and shows it
 * otherwise. Play icons are chosen by PlayableIcon. Flags from resources and GlobalSettingsManager
 * decide whether legacy icons are used and whether parental and accessibility icons appear at all.
 */
package com.brarono.andrometv.view.common.icon

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import be.brarono.models.AccessibilityOption
import be.brarono.models.ParentalRating
import be.brarono.models.Recording
import be.brarono.models.ResolutionType

import com.brarono.andrometv.view.common.R
import com.brarono.andrometv.view.common.extensions.drawable
import com.brarono.andrometv.view.common.resources.ResourceHelper
import com.brarono.tv.androidlib.AgeRating
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.common.assetIcon
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.epg.RightsCheckableAndTimeable
import com.brarono.tv.androidlib.data.recording.status
import com.brarono.tv.androidlib.data.recording.RecordingGroup
import com.brarono.tv.androidlib.data.recording.RecordingList
import com.brarono.tv.androidlib.data.recording.RecordingStatus

import java.time.Instant

object IconManager {

    /**
     * When no application context is available the chain yields null, and null == true is false,
     * so modern icons are assumed.
     */
    fun useLegacyIcons(): Boolean =
        ApplicationContextProvider.context?.resources?.getBoolean(R.bool.legacyIcons) == true

    fun setRecordingIcon(imageView: ImageView?, hasRecordingRights: Boolean, hasPlaybackRights: Boolean) {
        if (imageView == null) return
        // In legacy mode the recording indicator is removed with GONE before any rights are looked
        // at.
        if (useLegacyIcons()) {
            imageView.visibility = View.GONE
            return
        }

        // INVISIBLE, unlike GONE, still reserves the view's space in the layout. With neither
        // right, the image resource is left as it was.
        if (!hasRecordingRights && !hasPlaybackRights) {
            imageView.visibility = View.INVISIBLE
        } else {
            imageView.visibility = View.VISIBLE
        }

        // Playback rights win over recording rights, so with both true the icon is ic_recordable,
        // not ic_recordable_swipe.
        if (hasPlaybackRights) {
            imageView.setImageResource(R.drawable.ic_recordable)
        } else if (hasRecordingRights) {
            imageView.setImageResource(R.drawable.ic_recordable_swipe)
        }
    }

    fun <T : RightsCheckableAndTimeable> updatePlayIcon(
        icon: ImageView?,
        show: T,
        rights: List<ChannelRightHolder>?,
        recordings: RecordingList?,
        focusCreationTime: Instant? = null,
        recordingGroupCount: Int? = null,
    ) {
        if (icon == null) return
        // Only whether recordingGroupCount was supplied is passed on, not its value. A null asset
        // icon reaches setIcon as null and hides the view.
        PlayableIcon.getAssetIcon(show, rights, recordings, recordingGroupCount != null, focusCreationTime)
            .let { setIcon(icon, it?.drawable) }
    }

    fun <T : RightsCheckableAndTimeable> updateUnauthenticatedPlayIcon(
        icon: ImageView?,
        show: T?,
        focusCreationTime: Instant? = null,
    ) {
        if (icon == null) return
        // A null show leaves the icon exactly as it was instead of hiding it.
        if (show == null) return

        PlayableIcon.getUnauthenticatedAssetIcon(show, focusCreationTime)
            .let { setIcon(icon, it?.drawable) }
    }

    fun getRecordingIconDrawable(recording: Recording): Int = getRecordingStatusIconDrawable(recording.status)

    fun getRecordingIconColor(recording: Recording, color: Int): Int = getRecordingStatusIconColor(recording.status, color)

    fun updateRecordingIcon(
        icon: ImageView?,
        recordingGroup: RecordingGroup?,
        @ColorRes
        color: Int = R.color.white,
    ) {
        if (icon == null) return

        val recording = recordingGroup?.recording
        // Hiding the icon here does not reset its colour filter, so the last tint stays on the
        // view.
        if (recording == null) {
            setIcon(icon, null)
        } else {
            val status = recording.status
            setIcon(icon, getRecordingStatusIconDrawable(status))
            // color is a colour resource id. It is only applied for statuses that
            // getRecordingStatusIconColor does not override.
            ResourceHelper.setColorFilter(icon, getRecordingStatusIconColor(status, color))
        }
    }

    fun getRecordingStatusIconDrawable(status: RecordingStatus): Int {
        // The when has no else branch, so a new RecordingStatus value must get a drawable here or
        // this expression stops compiling.
        return when (status) {
            RecordingStatus.CONFLICT -> R.drawable.ic_recording_in_progress_conflict
            RecordingStatus.CONFLICTS -> R.drawable.ic_recording_planned_conflict
            RecordingStatus.ERROR -> R.drawable.ic_recording_error
            RecordingStatus.IN_PROGRESS -> R.drawable.ic_recording_in_progress
            RecordingStatus.PLANNED -> R.drawable.ic_recording_planned
            RecordingStatus.RECORDING -> R.drawable.ic_recording_recorded
        }
    }

    // Only conflicting and in-progress recordings override the given colour.
    fun getRecordingStatusIconColor(recordingStatus: RecordingStatus, color: Int): Int {
        // CONFLICTS, the planned-conflict status, falls to else and keeps the caller's colour,
        // unlike CONFLICT.
        return when (recordingStatus) {
            RecordingStatus.CONFLICT -> R.color.conflict
            RecordingStatus.IN_PROGRESS -> R.color.colorAccentSecondary
            else -> color
        }
    }

    fun addRatingStars(
        layout: ViewGroup,
        fullStars: Int,
        totalStars: Int,
        isSelected: Boolean = false,
        adjustViewBounds: Boolean? = null,
        layoutParams: ViewGroup.LayoutParams? = null
    ) {
        // Stars are appended and existing children are never cleared, so repeated calls accumulate
        // views. With fullStars = 3 and totalStars = 5, stars 0–2 get the neutral or focused tint
        // and stars 3–4 the disabled tint. If fullStars ≥ totalStars every star is full, and
        // totalStars ≤ 0 adds nothing.
        repeat(totalStars) { i ->
            val view = ImageView(layout.context).apply {
                setImageResource(R.drawable.ic_star_rating)
                if (i < fullStars) {
                    @ColorRes
                    val colorRes: Int = if (isSelected) {
                        R.color.rating_icon_focused
                    } else {
                        R.color.rating_icon_neutral
                    }
                    ResourceHelper.setColorFilter(this, colorRes)
                } else {
                    ResourceHelper.setColorFilter(this, R.color.rating_icon_disabled)
                }
                // Null arguments keep the ImageView defaults. A non-null layoutParams instance is
                // shared by every star.
                adjustViewBounds?.let { this.adjustViewBounds = it }
                layoutParams?.let { this.layoutParams = it }
            }
            layout.addView(view)
        }
    }

    fun getAgeRatingIcon(ageRating: Int): Int? {
        // Ratings round up to the next bucket, so 10 gives ic_age_12 and 5 gives ic_age_6. Zero,
        // negative values and anything above 18 give null, which hides the icon.
        val ageRatingIconRes = if (ageRating > 0) {
            when {
                ageRating <= 4 -> R.drawable.ic_age_4
                ageRating <= 6 -> R.drawable.ic_age_6
                ageRating <= 12 -> R.drawable.ic_age_12
                ageRating <= 14 -> R.drawable.ic_age_14
                ageRating <= 16 -> R.drawable.ic_age_16
                ageRating <= 18 -> R.drawable.ic_age_18
                else -> null
            }
        } else {
            null
        }
        return ageRatingIconRes
    }

    fun updateAgeRatingIcon(icon: ImageView?, ageRating: Int?) {
        if (icon == null) return
        if (ageRating == null) {
            hideIcon(icon)
        } else {
            setIcon(icon, getAgeRatingIcon(ageRating))
        }
    }

    /**
     * This overload takes a non-null view and reads the drawable from the rating's assetIcon
     * instead of the numeric buckets.
     */
    fun updateAgeRatingIcon(icon: ImageView, ageRating: AgeRating?) {
        if (ageRating == null) {
            hideIcon(icon)
        } else {
            setIcon(icon, ageRating.assetIcon.drawable)
        }
    }

    fun getResolutionIcon(resolutionType: ResolutionType?): Int? {
        // Null and any type other than HD or UHD_4K map to null, so updateResolutionIcon hides the
        // view.
        return when (resolutionType) {
            ResolutionType.HD -> R.drawable.ic_resolution_hd
            ResolutionType.UHD_4K -> R.drawable.ic_resolution_4k
            else -> null
        }
    }

    fun updateResolutionIcon(icon: ImageView?, resolutionType: ResolutionType?) {
        if (icon == null) return
        setIcon(icon, getResolutionIcon(resolutionType))
    }

    fun addParentalControlIcons(layout: ViewGroup?, parentalRatings: List<ParentalRating>?) {
        if (layout == null) return
        if (parentalRatings == null) return
        // These early returns leave any icons already in the layout untouched. Nothing is removed.
        if (parentalRatings.isEmpty() || !GlobalSettingsManager.showParentalIcons) return
        // Null resources give null, not false, so that case does not stop here.
        if (layout.resources?.getBoolean(R.bool.parentalRatingsIconsAvailable) == false) return

        val iconSize = layout.resources.getDimensionPixelSize(R.dimen.parental_control_icon_size)
        val iconMarginStart = layout.resources.getDimensionPixelSize(R.dimen.parental_control_icon_margin_start)
        parentalRatings.forEach { parentalRating ->
            val imageView = ImageView(layout.context).apply {
                setImageResource(parentalRating.assetIcon.drawable)
                layoutParams = LinearLayout.LayoutParams(iconSize, iconSize)
                    .apply {
                        // On Android TV OTT or STB every icon gets the start margin. Elsewhere
                        // only icons added to a non-empty layout get it, so in an empty layout the
                        // first icon sits flush and later ones are spaced, because childCount
                        // grows as icons are added.
                        if (EnvironmentConfig.isAndroidTvOttOrStb || layout.childCount > 0) {
                            marginStart = iconMarginStart
                        }
                    }
            }
            layout.addView(imageView)
        }
    }

    /**
     * All show/hide decisions for single icons come through here: null means GONE, and a resource
     * means set the image and make it VISIBLE.
     */
    private fun setIcon(icon: ImageView, @DrawableRes drawableRes: Int?) {
        if (drawableRes == null) {
            hideIcon(icon)
        } else {
            icon.setImageResource(drawableRes)
            icon.visibility = View.VISIBLE
        }
    }

    private fun hideIcon(icon: ImageView) {
        icon.visibility = View.GONE
    }

    fun updateAccessibilityIcons(
        audioDescriptionIcon: ImageView?,
        signLanguageIcon: ImageView?,
        subtitlesIcon: ImageView?,
        options: List<AccessibilityOption>,
    ) {
        // With the setting off, nothing is touched, so the views keep whatever image and
        // visibility they had.
        if (!GlobalSettingsManager.showAccessibilityIcons) return

        val isAudioDescription = options.contains(AccessibilityOption.AUDIO_DESCRIPTION)
        val isSignLanguage = options.contains(AccessibilityOption.SIGN_LANGUAGE)
        val isSubtitles = options.contains(AccessibilityOption.SUBTITLES)

        // Images are only assigned for options that are present. Icons for absent options are
        // hidden below rather than cleared.
        if (isAudioDescription && audioDescriptionIcon != null) {
            audioDescriptionIcon.setImageResource(R.drawable.ic_audio_description)
        }
        if (isSignLanguage && signLanguageIcon != null) {
            signLanguageIcon.setImageResource(R.drawable.ic_sign_language)
        }
        if (isSubtitles && subtitlesIcon != null) {
            subtitlesIcon.setImageResource(R.drawable.ic_subtitles)
        }

        // Visibility is set for every non-null view whether or not its image was assigned above.
        // Null views are skipped through the safe calls.
        audioDescriptionIcon?.visibility = if (isAudioDescription) View.VISIBLE else View.GONE
        signLanguageIcon?.visibility = if (isSignLanguage) View.VISIBLE else View.GONE
        subtitlesIcon?.visibility = if (isSubtitles) View.VISIBLE else View.GONE
    }
}
