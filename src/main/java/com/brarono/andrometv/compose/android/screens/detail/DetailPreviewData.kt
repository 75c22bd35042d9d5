/*
 * Defines fixed sample models for the three detail kinds (EPG event, VOD title and bundle), plus
 * two long description constants. Each list in them is a persistent list. Both long texts are
 * reused in the long description and in the more-info description, with different prefixes. The
 * EPG sample's schedule depends on the clock when it is built, and the other two samples are fully
 * static. The same image address is shared by all three samples.
 */
package com.brarono.andrometv.compose.android.screens.detail

import androidx.compose.ui.text.AnnotatedString

import be.brarono.models.AccessibilityOption
import be.brarono.models.ParentalRating
import be.brarono.models.ResolutionType

import com.brarono.andrometv.view.model.detail.Credits
import com.brarono.andrometv.view.model.detail.DetailButton
import com.brarono.andrometv.view.model.detail.DetailButtonType
import com.brarono.andrometv.view.model.detail.DetailInfo
import com.brarono.andrometv.view.model.detail.DetailMoreInfo
import com.brarono.andrometv.view.model.detail.Rating
import com.brarono.andrometv.view.model.detail.RecordingMessage
import com.brarono.andrometv.view.model.detail.ScheduleInfo
import com.brarono.tv.androidlib.AgeRating
import com.brarono.tv.androidlib.AssetIcon
import com.brarono.tv.androidlib.data.recording.RecordingStatus

import java.time.Duration
import java.time.ZonedDateTime

import kotlinx.collections.immutable.persistentListOf

/**
 * The schedule is built from the current time when this value is first initialised. If now is
 * 14:10:05, the start is today at 23:45:05 and the end is tomorrow at 00:40:05, a 55-minute slot
 * crossing midnight. Seconds and nanos carry over from now because only the hour and minute are
 * replaced.
 */
internal val detailInfoEpgPreviewData = DetailInfo.Epg(
    "https://preview-images.example/media/images/epg/c1/8d/p8078178_i_h10_ae_atv1.jfif?form=card-landscape-normal-2",
    "The Crocodile Hunter: Best of Steve Irwin",
    "(Short) The Australian Zoo teams up with Dr. Mark Read to tag huge crocs and track their migration. Terry Irwin and Wes Mannion give exclusive commentary.",
    "(Long) $LongDescriptionEpg",
    persistentListOf(
        DetailButton("START RECORDING", DetailButtonType.RECORDING_CREATE),
        DetailButton("SERIES", DetailButtonType.SERIES)
    ),
    AgeRating.AGE_6,
    "Search for the Super Croc",
    1,
    6,
    2018,
    persistentListOf("Nature/Natural sciences", "Animals/Wildlife"),
    ScheduleInfo(
        ZonedDateTime.now().withHour(23).withMinute(45).toInstant(),
        ZonedDateTime.now().plusDays(1).withHour(0).withMinute(40).toInstant(),
        "BBC First"
    ),
    AssetIcon.PLAYABLE,
    RecordingStatus.RECORDING,
    AssetIcon.DELETE_PROTECTED,
    persistentListOf(
        AccessibilityOption.AUDIO_DESCRIPTION,
        AccessibilityOption.SUBTITLES,
        AccessibilityOption.SIGN_LANGUAGE
    ),
    true,
    "This event is blocked",
    RecordingMessage("Will expire on Friday 3 nov., 13:20", "Recorded on My Box"),
    DetailMoreInfo(credits = Credits(
        persistentListOf(
            "Dudgeon Neil",
            "Hendrix Nick",
            "Dolman Fiona",
            "Badland Annette"
        ),
        persistentListOf("Carter Matt")
    ), description = "(Long More Info) $LongDescriptionEpg")
)

/**
 * Unlike the EPG sample, this one passes null in the slot after the age rating. It adds a fixed
 * 107-minute duration and two unstyled price strings, and its more-info section has both a rating
 * pair (81, 72) and credits.
 */
internal val detailInfoVodPreviewData = DetailInfo.Vod(
    "https://preview-images.example/media/images/epg/c1/8d/p8078178_i_h10_ae_atv1.jfif?form=card-landscape-normal-2",
    "Raya and the Last Dragon",
    "(Short) Long ago, in the fantasy world of Kumandra, humans and dragons lived together in harmony.",
    "(Long) $LongDescriptionVod",
    persistentListOf(
        DetailButton("TRAILER", DetailButtonType.TRAILER),
        DetailButton("BUNDLE", DetailButtonType.BUNDLE)
    ),
    AgeRating.AGE_6,
    null,
    1,
    2,
    2021,
    persistentListOf("Action", "Adventure", "Cartoon/Animation/Puppetry", "Personal/Lifestyle/Family", "Fantasy/Fairy tale"),
    Duration.ofMinutes(107),
    persistentListOf(
        AnnotatedString("4K € 6,00"),
        AnnotatedString("HD € 4,00")
    ),
    ResolutionType.UHD_4K,
    "This bundle is available in your subscription",
    "Available until 31/12",
    "Included in bundle: Disney Movies",
    persistentListOf(ParentalRating.VIOLENCE, ParentalRating.COARSELANGUAGE, ParentalRating.DISCRIMINATION),
    DetailMoreInfo(
        rating = Rating(81, 72), credits = Credits(
            persistentListOf("Kelly Marie Tran", "Awkwafina, Izaac Wang, Gemma Chan"),
            persistentListOf("Don Hall", "Paul Briggs")
        ), description = "(Long More Info) $LongDescriptionVod"
    )
)

/**
 * This sample has a null short description and an empty button list, so it shows those fields
 * absent. Its more-info section carries only a description, with no credits or rating.
 */
internal val detailInfoBundlePreviewData = DetailInfo.Bundle(
    "https://preview-images.example/media/images/epg/c1/8d/p8078178_i_h10_ae_atv1.jfif?form=card-landscape-normal-2",
    "Superhero bundle",
    null,
    "(Long) $LongDescriptionVod",
    persistentListOf(),
    AgeRating.AGE_18,
    persistentListOf(
        AnnotatedString("4K € 6,00"),
        AnnotatedString("HD € 4,00")
    ),
    ResolutionType.UHD_4K,
    "This bundle is available in your subscription",
    "Available until 31/12",
    "12345",
    DetailMoreInfo(description = "(Long More Info) $LongDescriptionVod")
)

/**
 * These are compile-time constants, interpolated into the samples above. The "(Long)" and "(Long
 * More Info)" prefixes make the two fields that use the same text distinguishable.
 */
const val LongDescriptionEpg = "The Australian Zoo teams up with Dr. Mark Read to tag huge crocs and track their migration. Terry Irwin and Wes Mannion give exclusive commentary. Steve also faces a challenge relocating the zoo's latest croc, Caspar, into a new area."
const val LongDescriptionVod = "Long ago, in the fantasy world of Kumandra, humans and dragons lived together in harmony. But when an evil force threatened the land, the dragons sacrificed themselves to save humanity. Now, 500 years later, that same evil has returned and it’s up to a lone warrior, Raya, to track down the legendary last dragon to restore the fractured land and its divided people."
