/*
 * Holds ready-made composable lambdas that render the detail screen components with fixed sample
 * data, grouped into one nested object per component. Each @JvmField val wraps one composable call
 * in composableLambdaInstance once, so callers reuse the same lambda instance instead of building
 * a new one. The episode meta info lambdas cover EPG and VOD variants, including a case without
 * schedule data. The bottom-section lambdas differ only in how many tabs they list.
 */
package com.brarono.andrometv.compose.android.screens.detail.components

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import com.brarono.andrometv.compose.android.screens.detail.detailInfoBundlePreviewData
import com.brarono.andrometv.compose.android.screens.detail.detailInfoEpgPreviewData
import com.brarono.andrometv.compose.android.screens.detail.detailInfoVodPreviewData
import com.brarono.andrometv.compose.android.theme.AppStyle
import com.brarono.andrometv.view.model.detail.ScheduleInfo
import com.brarono.andrometv.view.model.detail.emptyPageData
import com.brarono.andrometv.view.model.detail.tabs.DetailTabType
import com.brarono.andrometv.view.model.detail.tabs.createEmptyTabs
import com.brarono.tv.androidlib.AssetIcon
import com.brarono.tv.androidlib.data.recording.RecordingStatus
import java.time.ZonedDateTime

internal object ComposableSingletons {

    @Suppress("MagicNumber")
    internal object DetailEpisodeMetaInfoKt {
        // Broadcast running from late evening past midnight
        @JvmField
        val lambda_1 = composableLambdaInstance(-2_133_531_827, false, @Composable {
            // Start and end are both derived from the same now() value, so they share its seconds
            // and nanoseconds. The gap from 23:45 to 00:40 the next day is therefore exactly 55
            // minutes.
            val time = ZonedDateTime.now().withHour(23).withMinute(45)
            // plusDays(1) is required because setting 00:40 on the same day would place the end 23
            // hours 5 minutes before the start.
            val endTime = time.plusDays(1).withHour(0).withMinute(40)
            DetailEpisodeMetaInfoEpg(
                "The Crocodile Hunter: Best of Steve Irwin",
                1,
                6,
                ScheduleInfo(time.toInstant(), endTime.toInstant(), "BBC First"),
                RecordingStatus.RECORDING,
                AssetIcon.PLAYABLE,
                AssetIcon.DELETE_PROTECTED,
            )
        })

        // Without schedule info
        @JvmField
        val lambda_2 = composableLambdaInstance(1_054_147_125, false, @Composable {
            // Passes null for both the ScheduleInfo argument and the last icon argument. This
            // shows the layout when no schedule or second icon is available.
            DetailEpisodeMetaInfoEpg(
                "The Crocodile Hunter: Best of Steve Irwin",
                1,
                6,
                null,
                RecordingStatus.RECORDING,
                AssetIcon.PLAYABLE,
                null,
            )
        })

        // vod
        @JvmField
        val lambda_3 = composableLambdaInstance(1_160_274_622, false, @Composable {
            // Every argument comes from the shared VOD sample, so changing
            // detailInfoVodPreviewData changes this rendering too.
            DetailEpisodeMetaInfoVod(
                episodeTitle = detailInfoVodPreviewData.episodeTitle,
                seasonNumber = detailInfoVodPreviewData.seasonNumber,
                episode = detailInfoVodPreviewData.episode,
                ageRating = detailInfoVodPreviewData.ageRating,
                resolution = detailInfoVodPreviewData.resolution,
            )
        })
    }

    @Suppress("MagicNumber")
    internal object DetailEpisodeMetaInfo2Kt {
        @JvmField
        val lambda_1 = composableLambdaInstance(-1_669_322_043, false, @Composable {
            // Channel name and duration are read through the nullable scheduleInfo. If the EPG
            // sample has no schedule, both are passed as null, which this composable accepts.
            DetailEpisodeMetaInfo2Epg(
                channelName = detailInfoEpgPreviewData.scheduleInfo?.channelName,
                genres = detailInfoEpgPreviewData.genres,
                productionYear = detailInfoEpgPreviewData.productionYear,
                duration = detailInfoEpgPreviewData.scheduleInfo?.duration,
                ageRating = detailInfoEpgPreviewData.ageRating,
                accessibilityOptions = detailInfoEpgPreviewData.accessibilityOptions,
            )
        })

        // vod
        @JvmField
        val lambda_2 = composableLambdaInstance(-1_712_221_706, false, @Composable {
            // The VOD variant takes no channel name and uses parentalRatings rather than a single
            // age rating. Its duration is read directly rather than through a schedule.
            DetailEpisodeMetaInfo2Vod(
                genres = detailInfoVodPreviewData.genres,
                productionYear = detailInfoVodPreviewData.productionYear,
                duration = detailInfoVodPreviewData.duration,
                parentalRatings = detailInfoVodPreviewData.parentalRatings,
            )
        })
    }

    // Renamed from the Compose compiler's ComposableSingletons$DetailBottomSectionKt: that class is generated from DetailBottomSection.kt too.
    @Suppress("MagicNumber")
    internal object DetailBottomSectionKtPreviews {
        @JvmField
        val lambda_1 = composableLambdaInstance(-2_011_278_610, false, @Composable {
            // The tab map is built from only two tab types. The selected type, MORE_INFO, must be
            // one of them for a tab to be shown as selected.
            val tabs = listOf(
                    DetailTabType.INCLUDED,
                    DetailTabType.MORE_INFO,
                ).createEmptyTabs()

            DetailBottomSection(
                detailInfo = detailInfoBundlePreviewData,
                isVisible = true,
                tabMap = tabs,
                selectedTabType = DetailTabType.MORE_INFO,
                pageData = emptyPageData.data,
                onTabSelected = {},
                modifier = Modifier.padding(AppStyle.bodyMargin),
            )
        })

        @JvmField
        val lambda_2 = composableLambdaInstance(1_490_751_065, false, @Composable {
            // Apart from listing five tab types instead of two, this uses the same arguments as
            // lambda_1, so the two renderings differ only in tab count.
            val tabs = listOf(
                    DetailTabType.EPISODES,
                    DetailTabType.INCLUDED,
                    DetailTabType.RELATED,
                    DetailTabType.RECORDINGS,
                    DetailTabType.MORE_INFO,
                ).createEmptyTabs()

            DetailBottomSection(
                detailInfo = detailInfoBundlePreviewData,
                isVisible = true,
                tabMap = tabs,
                selectedTabType = DetailTabType.MORE_INFO,
                pageData = emptyPageData.data,
                onTabSelected = {},
                modifier = Modifier.padding(AppStyle.bodyMargin),
            )
        })
    }
}
