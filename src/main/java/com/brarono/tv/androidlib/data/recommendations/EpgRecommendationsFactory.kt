/*
 * Builds the rows for an EPG detail page: season tabs or per-season ribbons of scheduled episodes,
 * recordings grouped by season, and "others liked" and "similar" rows that load their data through
 * a request. Series data goes through getScheduledPrograms into assets built by
 * ScheduledProgramAssetModelAdapter. Each season becomes a TabRowItem, which is either placed in a
 * TabRowRibbon or copied into a standalone CmsRowRibbon. Recordings are grouped by season, ordered
 * by season ordinal, and sorted by episode and then planned end. Every row and asset uses the
 * landscape card style and the detail action method.
 */
package com.brarono.tv.androidlib.data.recommendations

import be.brarono.models.AssetType
import be.brarono.models.Season

import com.brarono.tv.androidlib.business.custompage.resolvement.RecordingsRibbonScheduleResolvementRequest
import com.brarono.tv.androidlib.business.custompage.ribbon.RibbonRequest
import com.brarono.tv.androidlib.business.epg.EpgDetail
import com.brarono.tv.androidlib.core.ribbon.EpgOthersLikedRibbonCallFactory
import com.brarono.tv.androidlib.core.ribbon.EpgSimilarRibbonCallFactory
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.SeriesUtil
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.custompage.cms.tabdata.TabRowItem
import com.brarono.tv.androidlib.data.custompage.cms.tabdata.TabRowRibbon
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonData
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail
import com.brarono.tv.androidlib.data.custompage.ribbon.adapter.ScheduledProgramAssetModelAdapter
import com.brarono.tv.androidlib.data.epg.ProgramInfoWithSeries
import com.brarono.tv.androidlib.data.epg.SeriesInfo
import com.brarono.tv.androidlib.data.epg.getScheduledPrograms
import com.brarono.tv.androidlib.data.page.ActionMethod
import com.brarono.tv.androidlib.data.recording.RecordingGroup
import com.brarono.tv.androidlib.util.extensions.filterKeysNotNull

class EpgRecommendationsFactory : RecommendationsFactory() {
    // None of the EpgRecommendations display tiles other than landscape format
    // in the detail page
    private val style = RibbonCardStyle.LANDSCAPE

    companion object {
        /**
         * Shared by every scheduled-program and recording asset built here, so selecting any tile
         * uses the detail action.
         */
        private val actionMethod = ActionMethod.DETAIL
    }

    fun create(title: TrnKey, type: AssetType, epgDetail: EpgDetail?, seriesInfo: SeriesInfo?): CmsRow? {
        // A missing seriesInfo yields no row at all, while a null epgDetail is allowed and only
        // affects which tab starts active.
        seriesInfo ?: return null
        return convert(title, type, epgDetail, seriesInfo)
    }

    fun create(seriesDetail: SeriesInfo): List<CmsRowRibbon> {
        // One ribbon per season, in the order of seriesDetail.seasons. A season with no scheduled
        // programs still produces a ribbon, with an empty item list.
        val list = ArrayList<CmsRowRibbon>(seriesDetail.seasons.size)
        for (season in seriesDetail.seasons) {
            list.add(convert(seriesDetail, season))
        }
        return list
    }

    private fun getSeasonTitleForRecordings(recordings: List<RecordingGroup>): String? {
        // Every list passed here comes from groupRecordingsBySeasonAndSortedOnEpisode, so all
        // entries share a season key and the first one stands for the group. An empty list passes
        // two nulls to getDetailSeasonTitle.
        val first = recordings.firstOrNull()
        return SeriesUtil.getDetailSeasonTitle(
            first?.recording?.seasonOrdinal,
            first?.fallbackSeasonTitle
        )
    }

    fun createRecordingsTabs(title: TrnKey, recordings: List<RecordingGroup>): CmsRow {
        val ribbonsBySeasonAndSortedOnEpisode = groupRecordingsBySeasonAndSortedOnEpisode(recordings)

        val ribbon = TabRowRibbon.create(
            Translation.getTranslation(title),
            GlobalSettingsManager.propertiesEpgDetailRecordingsRibbon,
            ArrayList<TabRowItem>(ribbonsBySeasonAndSortedOnEpisode.map {
                // The tab title must be a non-null String, so a null season title becomes an empty
                // string.
                TabRowItem.create(
                    getSeasonTitleForRecordings(it).orEmpty(),
                    convert(it)
                )
            }),
            style
        )
        return ribbon
    }

    fun createRecordingsRows(recordings: List<RecordingGroup>): List<CmsRowRibbon> {
        val ribbonsBySeasonAndSortedOnEpisode = groupRecordingsBySeasonAndSortedOnEpisode(recordings)
        // Same grouping and order as createRecordingsTabs, but each season becomes its own row
        // instead of a tab.
        return ribbonsBySeasonAndSortedOnEpisode.map {
            CmsRowRibbon().also { row ->
                row.title = getSeasonTitleForRecordings(it)
                row.properties = GlobalSettingsManager.propertiesEpgDetailRecordingsRibbon
                row.initialData = convert(it)
                row.style = style
            }
        }
    }

    override fun createOthersLikedRow(
        title: TrnKey,
        assetType: AssetType,
        id: String,
        onRowInitialized: (CmsRowRibbon) -> Unit
    ): RibbonRequest {
        val factory = EpgOthersLikedRibbonCallFactory(assetType, id)
        val request = RibbonRequest(factory)
        val ribbon = CmsRowRibbon().also {
            it.title = Translation.getTranslation(title)
            it.properties = GlobalSettingsManager.propertiesEpgDetailOthersLikedRibbon
            it.request = request
            it.style = style
        }

        // The ribbon already holds the request when both are handed to
        // setInitialDataRequestParameters with the callback; only the request is returned to the
        // caller.
        setInitialDataRequestParameters(request, ribbon, onRowInitialized)
        return request
    }

    /**
     * Mirrors createOthersLikedRow except for the call factory and the similar-ribbon properties.
     */
    override fun createSimilarRow(title: TrnKey, assetType: AssetType, id: String, onRowInitialized: (CmsRowRibbon) -> Unit): RibbonRequest {
        val factory = EpgSimilarRibbonCallFactory(assetType, id)
        val request = RibbonRequest(factory)
        val ribbon = CmsRowRibbon().also {
            it.title = Translation.getTranslation(title)
            it.properties = GlobalSettingsManager.propertiesEpgDetailSimilarRibbon
            it.request = request
            it.style = style
        }

        setInitialDataRequestParameters(request, ribbon, onRowInitialized)
        return request
    }

    private fun convert(title: TrnKey, type: AssetType, epgDetail: EpgDetail?, seriesInfo: SeriesInfo): CmsRow? {
        //Index of the active tab to display; left unset when no tab is selected.
        var selectedTabIdx: Int? = null
        // Only the first fallback match selects a tab
        var noTabSelected = true

        // -----------------------------------------------------------------------------------
        // Add all seasons - but override the default tab in case a program is selected
        // -----------------------------------------------------------------------------------
        val seasons = seriesInfo.seasons
        val tabs = ArrayList<TabRowItem>(seasons.size)

        // The first condition can override an earlier fallback because it ignores noTabSelected.
        // For example, with type SERIES and the program's season at index 2, index 0 is picked
        // first and then replaced by 2. A program without a season selects index 0. A season that
        // matches nothing, on a non-series type, leaves selectedTabIdx null.
        seasons.forEachIndexed { i, season ->
            if ((epgDetail?.programInfo?.season != null && epgDetail?.programInfo?.season?.seasonId == season.seasonId)
                || (epgDetail?.programInfo?.season == null && noTabSelected)
                || (type == AssetType.SERIES && noTabSelected)
            ) {
                selectedTabIdx = i
                noTabSelected = false
            }
            val scheduledPrograms = seriesInfo.getScheduledPrograms(season)
            tabs.add(convert(season, scheduledPrograms))
        }

        // A series with no seasons gives no row rather than an empty tab ribbon.
        if (tabs.isEmpty())
            return null

        val ribbon = TabRowRibbon.create(
            Translation.getTranslation(title),
            GlobalSettingsManager.propertiesEpgDetailEpisodesRibbon,
            tabs,
            style = style
        )
        // When no tab was chosen, activeTabIndex keeps whatever TabRowRibbon.create set.
        selectedTabIdx?.let { ribbon.activeTabIndex = it }
        return ribbon
    }

    private fun convert(seriesDetail: SeriesInfo, season: Season): CmsRowRibbon {
        val ribbon = CmsRowRibbon()

        val scheduledPrograms = seriesDetail.getScheduledPrograms(season)
        val tabItem = convert(season, scheduledPrograms)

        ribbon.title = tabItem.title
        ribbon.properties = GlobalSettingsManager.propertiesEpgDetailEpisodesRibbon
        ribbon.initialData = tabItem.ribbonData
        ribbon.style = style

        return ribbon
    }

    private fun convert(season: Season, programs: List<ProgramInfoWithSeries>): TabRowItem {
        val assets = ArrayList<RibbonAsset>(programs.size)

        for (program in programs) {
            // Assets follow the order returned by getScheduledPrograms, one per program, all in
            // the factory's landscape style.
            val model = ScheduledProgramAssetModelAdapter.adapt(program, actionMethod, this@EpgRecommendationsFactory.style)
            assets.add(model)
        }

        return TabRowItem.create(createSeasonTitle(season), createRibbonData(assets))
    }

    private fun createSeasonTitle(season: Season): String {
        return SeriesUtil.getDetailSeasonTitle(season)
    }

    private fun createRibbonData(assets: List<RibbonAsset>): RibbonData {
        return RibbonData().also {
            it.ribbonCardStyle = this@EpgRecommendationsFactory.style
            it.items = assets
            // Every asset is supplied here up front, so the ribbon is marked as having no further
            // page to load.
            it.nextPageAvailable = false
        }
    }

    private fun groupRecordingsBySeasonAndSortedOnEpisode(recordingGroups: List<RecordingGroup>): List<List<RecordingGroup>> {
        // Recordings are keyed by their season value; a null key collects recordings that have no
        // season.
        val ribbonsBySeason: Map<String?, List<RecordingGroup>> = recordingGroups.groupBy {
            it.recording.season
        }

        val ribbonsBySeasonAndSortedOnEpisode: List<List<RecordingGroup>> =
            ribbonsBySeason
                .filterKeysNotNull()
                .values
                .sortedBy { it.firstOrNull()?.recording?.seasonOrdinal }
                .map { season ->
                    season.sortedWith(
                        compareBy<RecordingGroup> {
                            // Within a season, episodes sort by program ordinal with nulls first.
                            // Two recordings of episode 3 are then ordered by planned end, so the
                            // earlier airing comes first.
                            it.recording.programOrdinal
                        }
                            .thenBy {
                                it.recording.plannedEnd
                            }
                    )
                }
        return ribbonsBySeasonAndSortedOnEpisode
    }

    private fun createRibbonAsset(recordingGroup: RecordingGroup): RibbonAsset {
        val recording = recordingGroup.recording
        // The detail is keyed on the recording identifier as a RECORDING asset, and it also
        // carries episode, season and series data for the tile.
        val detailData = RibbonDetail(AssetType.RECORDING, recording.identifier)
        detailData.episode = recording.programOrdinal
        detailData.season = recording.seasonOrdinal
        detailData.title = recordingGroup.title
        detailData.adult = recording.adult
        detailData.seriesId = recording.series
        // Each asset stands for exactly one recording group, matching the count of 1 passed to the
        // resolvement request below.
        detailData.recordingGroupCount = 1
        val ribbonAsset = RibbonAsset(detailData, actionMethod, this@EpgRecommendationsFactory.style)
        // The initial request carries the recording's schedule and program together with the group
        // itself, so the tile's schedule data is resolved from these later rather than taken from
        // detailData.
        val initialRequest = RecordingsRibbonScheduleResolvementRequest(recording.schedule, recording.program, actionMethod, this@EpgRecommendationsFactory.style,1,recordingGroup)
        ribbonAsset.request = initialRequest
        return ribbonAsset
    }

    /**
     * Keeps the sorted order from groupRecordingsBySeasonAndSortedOnEpisode and reuses
     * createRibbonData, so recording ribbons also never page.
     */
    private fun convert(recordings: List<RecordingGroup>): RibbonData {
        val assets = ArrayList<RibbonAsset>(recordings.size)

        for (recordingGroup in recordings) {
            assets.add(createRibbonAsset(recordingGroup))
        }

        return createRibbonData(assets)
    }
}
