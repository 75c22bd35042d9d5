/*
 * Builds a RecordingsPage from a RecordingList, using either a top-level layout or a per-season
 * layout depending on whether a folder is given. create returns null for a null list. Otherwise
 * createPage fills the rows, the shared CustomPage data, and either filters (top level) or actions
 * (folder view). Each RecordingGroup becomes a RibbonAsset whose action is a folder jump or a
 * detail open, with a resolvement request built from the same inputs. Every card uses the single
 * landscape style held in the companion.
 */
package com.brarono.tv.androidlib.data.recording

import be.brarono.models.AssetType
import be.brarono.models.FocusType

import com.brarono.tv.androidlib.business.custompage.resolvement.RecordingScheduleResolvementRequest
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.SeriesUtil
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.asset.extra.ActionExtraProvider
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsFilterType
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowFreeSpace
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowGrid
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.custompage.common.ActionType
import com.brarono.tv.androidlib.data.custompage.common.isAllowed
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonData
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.page.ActionMethod
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.page.PageType.RECORDINGS_CONFLICT_PAGE
import com.brarono.tv.androidlib.data.page.PageType.RECORDINGS_EXPIRE_PAGE
import com.brarono.tv.androidlib.data.page.PageType.RECORDINGS_PLANNED_PAGE
import com.brarono.tv.androidlib.data.page.PageType.RECORDINGS_RECORDED_PAGE
import com.brarono.tv.androidlib.data.stb.STBManager
import com.brarono.tv.androidlib.util.AdultManager

class RecordingsPageFactory {

    companion object {
        private val style = RibbonCardStyle.LANDSCAPE
    }

    /**
     * Returns null only when recordingList is null; a null channel-rights list later becomes an
     * empty list.
     */
    fun create(recordingList: RecordingList?, allChannelRights: List<ChannelRightHolder>?, pageType: PageType?, folder: RecordingsFolder?): RecordingsPage? {
        return recordingList?.let { createPage(it, allChannelRights, pageType, folder) }
    }

    private fun createPage(recordingList: RecordingList, channelRights: List<ChannelRightHolder>?, page: PageType?, seriesFolder: RecordingsFolder?) =
        RecordingsPage().also {
            // With no folder, the rows are a free-space row (when one exists) plus one grid; with
            // a folder, the folder's channel selects one grid per season.
            it.rows = (if (seriesFolder == null) {
                createAllRecordingsRows(recordingList, page)
            } else {
                createSeriesRecordingsRows(recordingList, page, seriesFolder.channel)
            })

            it.data = convert(recordingList, channelRights)
            // Filters and actions are exclusive: the top-level page gets filters and a folder view
            // gets actions.
            if (seriesFolder == null) {
                it.filters = createFilters()
            } else {
                it.actions = createActions(page)
            }
            it.recordings = recordingList
        }

    private fun createAllRecordingsRows(recordingList: RecordingList, page: PageType?): List<CmsRow> =
        listOfNotNull(createFreeSpaceRow(recordingList.getFreeSpace()), createAllRecordingsGrid(recordingList, page))

    private fun createAllRecordingsGrid(recordingList: RecordingList, page: PageType?) =
            convert(recordingList.recordings, false, page).let {
                // An empty conversion produces a message ribbon chosen by page type instead of an
                // empty grid.
                if (it.items.isEmpty()) {
                    createEmptyRecordingsRow(page)
                } else {
                    CmsRowGrid().apply {
                        focus = FocusType.ANY
                        properties = GlobalSettingsManager.propertiesRecordingsRibbon
                        initialData = it
                    }
                }
            }

    /**
     * Keeps only recordings on the folder's channel, takes the first recording of each season id
     * for its title, and sorts seasons by ordinal. Each season then gets its matching recordings.
     * Example: seasons A(ordinal 2), B(1), A give rows B then A, with A holding two cards. If no
     * season row survives, one row with the generic no-recordings message is returned.
     */
    private fun createSeriesRecordingsRows(recordingList: RecordingList, page: PageType?, channelId: String?) =
            recordingList.recordings.filter { it.recording.channel == channelId }.let { channelRecordings ->
                channelRecordings.distinctBy { it.recording.season }.map {
                    Season(it.recording.season, it.fallbackSeasonTitle ?: it.title, it.recording.seasonOrdinal)
                }.sortedBy { it.seasonOrdinal }.let { seasons ->
                    seasons.associate { season -> Pair(season.id, channelRecordings.filter { it.recording.season == season.id }) }.let { seasonsWithRecordings ->
                        seasons.mapNotNull { createSeasonRecordingsRow(it, seasonsWithRecordings[it.id], page) }.ifEmpty { listOf(createEmptyRecordingsRow(null)) }
                    }
                }
            }

	/**
	 * Returns null for a missing or empty list, or when conversion leaves no items, so mapNotNull
	 * drops that season.
	 */
	private fun createSeasonRecordingsRow(season: Season, recordings: List<RecordingGroup>?, page: PageType?): CmsRow? = when {
		recordings == null || recordings.isEmpty() -> null
		else -> CmsRowGrid().apply {
			title = SeriesUtil.getDetailSeasonTitle(season.seasonOrdinal, season.title)
			focus = FocusType.ANY
			properties = GlobalSettingsManager.propertiesRecordingEpisodesRibbon
			initialData = convert(recordings, true, page)
		}.takeIf { !it.initialData?.items.isNullOrEmpty() }
	}

	/**
	 * Null recordings give an empty item list; nextPageAvailable is false because every item is
	 * supplied at once.
	 */
	fun convert(recordings: List<RecordingGroup>?, seriesPage: Boolean, pageType: PageType?) = RibbonData().also { ribbonData ->
		ribbonData.ribbonCardStyle = style
		ribbonData.items = recordings?.map { convert(it, pageType, seriesPage) } ?: listOf()
		ribbonData.nextPageAvailable = false
	}

	private fun convert(
			recordingGroup: RecordingGroup,
			page: PageType?,
			seriesPage: Boolean
	) =
			recordingGroup.recording.let { recording ->
				RibbonDetail(AssetType.RECORDING, recording.identifier).let { detail ->
					detail.episode = recording.programOrdinal
					detail.season = recording.seasonOrdinal
					detail.title = recordingGroup.title
					detail.adult = recording.adult
					detail.seriesId = recording.series
					// On a series page each card counts as one recording; elsewhere the card shows
					// the group's size.
					detail.recordingGroupCount = if (seriesPage) 1 else recordingGroup.groupSize

					// Example: a group of 3 on the recorded page jumps to its folder, while the
					// same group on the expire page, or any card on a series page, opens the
					// detail. A group of 1 always opens the detail.
					val actionMethod = if (page != RECORDINGS_EXPIRE_PAGE && !seriesPage && recordingGroup.groupSize > 1) {
						ActionMethod.JUMP_TO_RECORDINGS_FOLDER
					} else {
						ActionMethod.DETAIL
					}
					// Only folder jumps carry an action extra; detail opens get null.
					detail.actionExtra = if (actionMethod == ActionMethod.JUMP_TO_RECORDINGS_FOLDER)
                        ActionExtraProvider.provide(recordingGroup, null, page) else null

					RibbonAsset(detail, actionMethod, style).apply {
						request = RecordingScheduleResolvementRequest(
							recordingGroup, seriesPage, actionMethod, style, page)
					}
				}
			}

    /**
     * The page data keeps the full recording list together with the channel rights, defaulting to
     * an empty list.
     */
    private fun convert(recordingList: RecordingList, channelRights: List<ChannelRightHolder>?) =
            CustomPage.Data().also {
                it.recordings = recordingList
                it.channelRights = channelRights ?: listOf()
            }

    /**
     * A null free space gives null, which listOfNotNull in createAllRecordingsRows drops.
     */
    private fun createFreeSpaceRow(space: FreeSpace?) = space?.let { CmsRowFreeSpace().apply { freeSpace = it } }

    private fun createActions(page: PageType?) = mutableListOf<ActionType>().also {
        // DELETE_ALL is offered only on recorded or planned folder views, and only when the
        // platform allows it.
        if ((RECORDINGS_RECORDED_PAGE == page || RECORDINGS_PLANNED_PAGE == page) && ActionType.DELETE_ALL.isAllowed(EnvironmentConfig.platform)) {
            it.add(ActionType.DELETE_ALL)
        }
    }

    private fun createFilters() = mutableListOf<CmsFilterType>().also {
        // The STB filter appears only when more than one recording STB exists.
        if (shouldShowStbFilter()) {
            it.add(CmsFilterType.STB)
        }

        // The adult filter is added only when adult content is allowed on this device.
        if (AdultManager.adultAllowedOnThisDevice) {
            it.add(CmsFilterType.ADULT)
        }
    }

    private fun shouldShowStbFilter(): Boolean {
        return STBManager.allRecordingSTBs.size > 1
    }

    private fun createEmptyRecordingsRow(recordingsPage: PageType?): CmsRow {
        return CmsRowRibbon().apply {
            message = when (recordingsPage) {
                RECORDINGS_CONFLICT_PAGE -> Translation.mystuffRecNoConflicts
                RECORDINGS_EXPIRE_PAGE -> Translation.mystuffRecNoExpired
                RECORDINGS_PLANNED_PAGE -> Translation.mystuffRecNoPlannedRecordings
                else -> Translation.mystuffRecNoRecordings
            }
        }
    }

    /**
     * id may be null, so recordings with no season are grouped together under one null-id season.
     */
    private data class Season(val id: String?, val title: String?, val seasonOrdinal: Int)
}
