/*
 * Renders the autoplay screen: a cropped full-screen background image with a poster, title,
 * synopsis, metadata and a start button laid out over it. The stateful AutoplayScreen runs a
 * one-second countdown against the view model when the mode is AUTOMATIC. It collects
 * secondsBeforeStart as state and hands it to the stateless overload. That overload splits the
 * layout into background, poster, meta-info and button composables. When the view model reports
 * finished, onCountDownFinished is called with AUTOMATIC, while button clicks go through a
 * remembered handler built from the same callback. In inspection mode, fixed English strings
 * replace Translation lookups so previews can render.
 */
package com.brarono.andrometv.compose.android.screens.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeContent
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import be.brarono.models.ParentalRating
import be.brarono.models.ResolutionType

import coil.compose.AsyncImage

import com.brarono.andrometv.compose.android.components.ThemedSurface
import com.brarono.andrometv.compose.android.components.buttons.FilledButton
import com.brarono.andrometv.compose.android.components.external.Text
import com.brarono.andrometv.compose.android.components.external.TextOrHide
import com.brarono.andrometv.compose.android.screens.detail.DetailUtil
import com.brarono.andrometv.compose.android.screens.detail.components.AssetIcons
import com.brarono.andrometv.compose.android.screens.detail.components.ParentalIcons
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle
import com.brarono.andrometv.compose.android.util.extensions.conditional
import com.brarono.andrometv.compose.android.util.extensions.joinToAnnotatedString
import com.brarono.andrometv.view.model.player.AutoplayAsset
import com.brarono.andrometv.view.model.player.AutoplayViewModel
import com.brarono.andrometv.view.model.player.getAutoplayVodPreviewData
import com.brarono.tv.androidlib.AgeRating
import com.brarono.tv.androidlib.business.playback.AutoplayMode
import com.brarono.tv.androidlib.core.util.translation.Translation

import java.time.Duration

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.delay

/**
 * Stateful entry point that owns the countdown loop and reads the view model's seconds, then
 * delegates all drawing to the stateless overload below.
 */
@Composable
fun AutoplayScreen(
    viewModel: AutoplayViewModel,
    autoplayAsset: AutoplayAsset,
    autoplayMode: AutoplayMode,
    onCountDownFinished: (AutoplayMode) -> Unit,
) {
    // Keyed on autoplayAsset only, so a new asset cancels the running loop and starts a fresh one.
    // A change of autoplayMode alone does not restart it; the mode seen when the effect launched
    // stays in force.
    LaunchedEffect(autoplayAsset) {
        // Any mode other than AUTOMATIC runs no countdown, and the screen only moves on when the
        // button is pressed.
        if (autoplayMode != AutoplayMode.AUTOMATIC) {
            return@LaunchedEffect
        }

        // Tick the countdown once per second until the view model reports it is finished
        while (!viewModel.isFinished()) {
            // The tick comes before the delay, so the first change lands as soon as the effect
            // starts. isFinished is checked before every tick, so a view model that is already
            // finished at launch gets no tick and the callback fires at once.
            viewModel.tickSecond()
            delay(MS_PER_SECOND)
        }
        // Reached only when the loop ends normally. If the screen leaves composition or the asset
        // changes, the coroutine is cancelled inside delay and this call never happens.
        onCountDownFinished(AutoplayMode.AUTOMATIC)
    }

    ThemedSurface {
        // Read inside the surface's content, so each tick recomposes from here down and the new
        // value reaches the button text.
        val secondsBeforeStart by viewModel.secondsBeforeStart.collectAsState()

        AutoplayScreen(
            autoplayAsset = autoplayAsset,
            autoplayMode = autoplayMode,
            secondsBeforeStart = secondsBeforeStart,
            onNextClicked = remember(onCountDownFinished) {
                // Remembered against onCountDownFinished, so the button receives the same handler
                // instance on every per-second recomposition and a new one only when the callback
                // itself changes.
                AutoplayScreenAutoplayScreenClosure2x1x1(onCountDownFinished)
            },
        )
    }
}

/**
 * Stateless layout that takes every value as a parameter, which lets the previews render it
 * without a view model.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AutoplayScreen(
    autoplayAsset: AutoplayAsset,
    autoplayMode: AutoplayMode,
    secondsBeforeStart: Int,
    onNextClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier.fillMaxSize(),
    ) {
        // Drawn first inside the Box, so the FlowRow that follows is painted on top of the
        // background.
        AutoplayBackground(imageUrl = autoplayAsset.backgroundImageUrl)

        val horizontalArrangement = Arrangement.spacedBy(
            space = AutoplayStyle.horizontalSpacing,
            alignment = Alignment.CenterHorizontally,
        )
        val verticalArrangement = Arrangement.spacedBy(
            space = AutoplayStyle.verticalSpacing,
            alignment = Alignment.Bottom,
        )

        // With no limit on items per row, the poster and the text column share a row whenever the
        // width allows, as in landscape, and wrap into a stack otherwise. Bottom alignment pushes
        // the content to the lower edge. Safe-content insets keep it clear of system bars and
        // cutouts before the fixed padding is added.
        FlowRow(
            modifier = Modifier
                .fillMaxSize()
                .windowInsetsPadding(WindowInsets.safeContent)
                .padding(
                    horizontal = AutoplayStyle.horizontalPadding,
                    vertical = AutoplayStyle.verticalPadding,
                ),
            horizontalArrangement = horizontalArrangement,
            verticalArrangement = verticalArrangement,
            maxItemsInEachRow = Int.MAX_VALUE,
        ) {
            // Capped at 200dp each way; ContentScale.Fit inside AutoplayPoster keeps the image's
            // aspect ratio within that box.
            AutoplayPoster(
                imageUrl = autoplayAsset.posterImageUrl,
                modifier = Modifier
                    .widthIn(max = 200.dp)
                    .heightIn(max = 200.dp),
            )

            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(AutoplayStyle.verticalSpacing),
            ) {
                AutoplayMetaInfo(
                    title = autoplayAsset.title,
                    synopsis = autoplayAsset.synopsis,
                    parentalRatings = autoplayAsset.parentalRatings?.toImmutableList(),
                    genres = autoplayAsset.genres.toImmutableList(),
                    productionYear = autoplayAsset.productionYear,
                    duration = autoplayAsset.duration,
                    ageRating = autoplayAsset.ageRating,
                    resolutionType = autoplayAsset.resolution,
                    modifier = Modifier.widthIn(max = AutoplayStyle.metaInfoMaxWidth),
                )

                AutoplayButton(
                    autoplayMode = autoplayMode,
                    secondsBeforeStart = secondsBeforeStart,
                    onClick = onNextClicked,
                    modifier = Modifier,
                )
            }
        }
    }
}

@Composable
fun AutoplayBackground(
    imageUrl: String?,
    modifier: Modifier = Modifier,
) {
    // Purely decorative, so no content description; Crop fills the whole screen and trims whatever
    // overflows.
    AsyncImage(
        model = imageUrl,
        contentDescription = null,
        modifier = modifier.fillMaxSize(),
        contentScale = ContentScale.Crop,
    )
}

@Composable
private fun AutoplayPoster(
    imageUrl: String?,
    modifier: Modifier = Modifier,
) {
    // Previews get an empty description so Translation is never touched in inspection mode.
    val cdAutoplayPoster = if (LocalInspectionMode.current) {
        ""
    } else Translation.cdAutoplayPoster

    // The conditional modifiers apply only in inspection mode, one before and one after the
    // rounded-corner clip, so their order relative to the clip matters.
    AsyncImage(
        model = imageUrl,
        contentDescription = cdAutoplayPoster,
        modifier = modifier
            .conditional(LocalInspectionMode.current, AutoplayScreenAutoplayPosterClosure)
            .clip(RoundedCornerShape(10))
            .conditional(LocalInspectionMode.current, AutoplayScreenAutoplayPosterClosure2),
        contentScale = ContentScale.Fit,
    )
}

@Composable
private fun AutoplayMetaInfo(
    title: String,
    synopsis: String?,
    parentalRatings: ImmutableList<ParentalRating>?,
    genres: ImmutableList<String>,
    productionYear: Int?,
    duration: Duration?,
    ageRating: AgeRating?,
    resolutionType: ResolutionType?,
    modifier: Modifier = Modifier,
) {
    // The formatted parts are joined later into one annotated string for a single text line.
    val metaInfoParts = DetailUtil.formatVodMetaInfo2(genres, productionYear, duration)

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(AutoplayStyle.verticalSpacing),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = title,
            style = currentAppFontStyle.title1,
            color = currentAppColors.neutral,
        )

        TextOrHide(
            text = synopsis,
            color = currentAppColors.neutral,
            style = currentAppFontStyle.label,
            maxLines = 3,
        )

        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val metaInfo = metaInfoParts
                .joinToAnnotatedString(
                    block = AutoplayScreenAutoplayMetaInfoClosure1x1x1,
                )

            TextOrHide(
                text = metaInfo,
                color = currentAppColors.accentText,
                style = currentAppFontStyle.label,
                modifier = Modifier.weight(1f),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )

            AssetIcons(ageRating, null, resolutionType, null, null)
        }

        ParentalIcons(
            ratings = parentalRatings,
            spaceBetween = 8.dp,
        )
    }
}

@Composable
fun AutoplayButton(
    autoplayMode: AutoplayMode,
    secondsBeforeStart: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // AUTOMATIC shows the live seconds (the previews pass 5, giving "Start in 5" in inspection
    // mode), and every other mode shows the manual start label, which does not depend on the
    // count.
    val title = when (autoplayMode) {
        AutoplayMode.AUTOMATIC -> if (LocalInspectionMode.current) {
            "Start in $secondsBeforeStart"
        } else Translation.autoplayStartInSeconds(secondsBeforeStart)
        else -> if (LocalInspectionMode.current) {
            "Start next episode"
        } else Translation.autoplayStartManually
    }

    FilledButton(
        modifier = modifier,
        onClick = onClick,
    ) {
        Text(
            text = title,
            style = currentAppFontStyle.button,
            color = Color.Black,
        )
    }
}

/**
 * All four previews use the same asset and AUTOMATIC mode at 5 seconds and differ only in device
 * and orientation.
 */
@Preview(
    device = Devices.PIXEL,
    locale = "nl",
)
@Composable
private fun AutoplayScreenPortraitPreview() = ThemedSurface {
    AutoplayScreen(
        autoplayAsset = previewAutoplayAsset,
        autoplayMode = previewAutoplayMode,
        secondsBeforeStart = 5,
        onNextClicked = {},
    )
}

@Preview(
    name = "landscape",
    device = Devices.PIXEL,
    widthDp = 891,
    heightDp = 411,
    locale = "nl",
)
@Composable
private fun AutoplayScreenLandscapePreview() = ThemedSurface {
    AutoplayScreen(
        autoplayAsset = previewAutoplayAsset,
        autoplayMode = previewAutoplayMode,
        secondsBeforeStart = 5,
        onNextClicked = {},
    )
}

@Preview(
    device = Devices.TABLET,
    locale = "nl",
)
@Composable
private fun AutoplayScreenPortraitTabletPreview() = ThemedSurface {
    AutoplayScreen(
        autoplayAsset = previewAutoplayAsset,
        autoplayMode = previewAutoplayMode,
        secondsBeforeStart = 5,
        onNextClicked = {},
    )
}

@Preview(
    name = "landscape",
    device = Devices.TABLET,
    locale = "nl",
)
@Composable
private fun AutoplayScreenLandscapeTabletPreview() = ThemedSurface {
    AutoplayScreen(
        autoplayAsset = previewAutoplayAsset,
        autoplayMode = previewAutoplayMode,
        secondsBeforeStart = 5,
        onNextClicked = {},
    )
}

/**
 * A getter, so the preview data is rebuilt on every access instead of being held in a static
 * field.
 */
private val previewAutoplayAsset: AutoplayAsset get() = getAutoplayVodPreviewData()
private val previewAutoplayMode = AutoplayMode.AUTOMATIC

/**
 * delay takes milliseconds, so each loop pass waits one second.
 */
private const val MS_PER_SECOND = 1_000L
