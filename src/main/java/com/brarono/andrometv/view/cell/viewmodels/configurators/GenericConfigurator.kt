/*
 * Fills a GenericCellViewModel for one ribbon asset from the row's RowProperty flags and the
 * page's CmsPageProperty flags. configure looks up a CmsScheduleDetail only when USE_BEST_SCHEDULE
 * or SHOW_SCHEDULE_INFO is set, and resolves the RibbonDetail to show through ResourceExtractor.
 * configureGenericViewModel then sets, in a fixed order, the image, the text rows and their
 * styles, the stored schedule and asset, the bookmark, the click action, the icons and the folder
 * badge. Which text layout is used depends on the two schedule flags and on whether a schedule was
 * found. Adult titles and images are replaced unless the page requires adult content or
 * AdultManager is in adult mode.
 */
package com.brarono.andrometv.view.cell.viewmodels.configurators

import be.brarono.models.AccessibilityOption
import be.brarono.models.AssetType
import be.brarono.models.ChannelRights
import be.brarono.models.CmsCardSize
import be.brarono.models.CmsPageProperty
import be.brarono.models.FavoriteElement
import be.brarono.models.FocusType
import be.brarono.models.RibbonSchedule
import be.brarono.models.RowProperty
import be.brarono.models.ScheduleTime
import com.brarono.andrometv.view.cell.R
import com.brarono.andrometv.view.cell.utils.CellUtil
import com.brarono.andrometv.view.cell.viewmodels.CellViewModel
import com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel
import com.brarono.andrometv.view.common.extensions.drawable
import com.brarono.andrometv.view.common.extensions.toCharSequence
import com.brarono.andrometv.view.common.icon.IconManager
import com.brarono.andrometv.view.common.icon.PlayableIcon
import com.brarono.tv.androidlib.CharSequenceList
import com.brarono.tv.androidlib.business.custompage.extractor.ChannelExtractor
import com.brarono.tv.androidlib.business.custompage.extractor.ResourceExtractor
import com.brarono.tv.androidlib.business.custompage.extractor.ScheduleExtractor
import com.brarono.tv.androidlib.business.history.BookmarkManager
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.SeriesUtil
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.asset.isAllowedBookmarkType
import com.brarono.tv.androidlib.data.custompage.cms.CmsScheduleDetail
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail
import com.brarono.tv.androidlib.data.custompage.ribbon.adultOrFallback
import com.brarono.tv.androidlib.data.custompage.ribbon.adapter.ScheduleShowModelAdapter
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.epg.ChannelThumbnail
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.RecordingList
import com.brarono.tv.androidlib.ui.images.ImageRecipe
import com.brarono.tv.androidlib.util.AdultManager
import com.brarono.tv.androidlib.util.extensions.toCharSequenceList
import kotlin.collections.listOf

/**
 * focus and deviceRights are read only to build the default scheduleExtractor; passing an
 * extractor explicitly leaves them unread.
 */
class GenericConfigurator(
    private val properties: List<RowProperty>,
    private val pageProperties: List<CmsPageProperty>,
    private val pageType: PageType,
    focus: FocusType,
    private val size: CmsCardSize,
    deviceRights: List<ChannelRights>,
    private val channelRights: List<ChannelRightHolder>,
    private val recordings: RecordingList,
    private val scheduleExtractor: ScheduleExtractor = ScheduleExtractor(focus, deviceRights)
) : BaseConfigurator() {

    /**
     * Built once from the row properties and reused for every asset this configurator handles.
     */
    private val resourceExtractor = ResourceExtractor(properties)

    /**
     * The lazy flags test the row or page property lists once, on first use, and then keep that
     * result for the configurator's lifetime.
     */
    private val showEpisodeInfo by lazy { properties.contains(RowProperty.SHOW_EPISODE_INFO) }

    private val showProgress by lazy { properties.contains(RowProperty.SHOWPROGRESS) }

    private val hideInfo by lazy { properties.contains(RowProperty.HIDE_INFO) }

    private val adultRequired by lazy { pageProperties.contains(CmsPageProperty.ADULT_REQUIRED) }

    private val liveThumbnails by lazy { properties.contains(RowProperty.LIVE_THUMBNAIL) }

    /**
     * A view model that is not a GenericCellViewModel is returned untouched. Both flags are ANDed
     * with schedule != null, so a missing schedule falls back to the regular layout. For example,
     * if USE_BEST_SCHEDULE is set but the extractor returns null, both flags become false and
     * configureRegular runs.
     */
    override fun configure(viewModel: CellViewModel, asset: RibbonAsset, favorites: List<FavoriteElement>?): CellViewModel {
        if (viewModel is GenericCellViewModel) {
            val useBestSchedule = properties.contains(RowProperty.USE_BEST_SCHEDULE)
            val showScheduleInfo = properties.contains(RowProperty.SHOW_SCHEDULE_INFO)

            val schedule: CmsScheduleDetail? = extractSchedule(asset, useBestSchedule, showScheduleInfo)

            configureGenericViewModel(viewModel,
                useBestSchedule = (useBestSchedule && schedule != null),
                showScheduleInfo = (showScheduleInfo && schedule != null),
                asset = asset,
                schedule = schedule)
        }

        return viewModel
    }

    /**
     * Skips the schedule lookup when neither schedule flag is set, so the result is null in that
     * case.
     */
    private fun extractSchedule(asset: RibbonAsset, useBestSchedule: Boolean, showScheduleInfo: Boolean): CmsScheduleDetail? =
        if (useBestSchedule || showScheduleInfo) scheduleExtractor.extract(asset) else null

    private fun configureGenericViewModel(viewModel: GenericCellViewModel,
                                          useBestSchedule: Boolean,
                                          showScheduleInfo: Boolean,
                                          asset: RibbonAsset,
                                          schedule: CmsScheduleDetail?
    ) {
        // The displayed resource can depend on the chosen schedule; with no schedule, null is
        // passed and the resource comes from the asset alone.
        val resource = resourceExtractor.extract(asset, schedule?.schedule)

        configureImage(viewModel, resource, asset)
        viewModel.cardStyle = asset.style

        // Both flags together are checked first, because each single-flag branch below would
        // otherwise also match that case.
        when {
            useBestSchedule && showScheduleInfo -> {
                // Through configure this return is never taken, because a flag is true only with a
                // non-null schedule. If it did run, every configure step after the when would be
                // skipped.
                schedule ?: return

                configureUseBestAndShowSchedule(viewModel, resource, schedule)
            }

            useBestSchedule -> {
                schedule ?: return

                configureUseBestSchedule(viewModel, resource, schedule)
            }

            showScheduleInfo -> {
                schedule ?: return

                configureShowSchedule(viewModel, resource, schedule)
            }

            else -> configureRegular(viewModel, resource)
        }

        // These steps run after the text setup on every path, so they must not depend on which
        // layout branch was taken.
        configureSchedule(viewModel, schedule)
        configureAsset(viewModel, resource)
        configureBookmark(viewModel, resource, schedule?.schedule)
        configureAction(viewModel, useBestSchedule, asset, schedule?.schedule)
        configureIcons(viewModel, recordings, resource, schedule?.schedule, schedule?.channel, asset, pageType)
        configureFolder(viewModel, asset)
    }

    /**
     * A live channel thumbnail is used only when LIVE_THUMBNAIL is set, the asset is a CHANNEL,
     * and the extracted channel has a thumbnail. In every other case the regular card image is
     * built instead.
     */
    private fun configureImage(viewModel: GenericCellViewModel, resource: RibbonDetail, asset: RibbonAsset) {
        val channel = if ((liveThumbnails && asset.asset.type == AssetType.CHANNEL)) {
            ChannelExtractor.extract(asset)
        } else {
            null
        }
        val thumbnail: ChannelThumbnail? = channel?.thumbnail

        when {
            thumbnail == null -> configureRegularImage(viewModel, resource, asset)

            // A null adult flag counts as false, so only explicitly adult channels get the adult
            // placeholder image.
            asset.asset.adult?:false && !adultRequired && !AdultManager.inAdultMode -> {
                viewModel.set(createAdultCardImage(asset.style, this.size))
            }

            else -> {
                // channel is non-null here because a non-null thumbnail could only have come from
                // a non-null channel.
                viewModel.set(thumbnail, asset.style, this.size, channel!!.defaultLogo, ImageRecipe.CHANNEL)
            }
        }
    }

    private fun configureRegularImage(viewModel: GenericCellViewModel, resource: RibbonDetail, asset: RibbonAsset) {
        viewModel.set(createCardImage(asset.cardType, asset.style, this.size, resource, this.adultRequired))
    }

    /**
     * If baseScheduleConfigure hides info, only the season and episode text is shown, and only
     * when SHOW_EPISODE_INFO is set. Otherwise the program string, which prefers the episode title
     * when episode info is on, goes into the schedule layout.
     */
    private fun configureUseBestAndShowSchedule(viewModel: GenericCellViewModel,
                                                resource: RibbonDetail,
                                                schedule: CmsScheduleDetail) {
        if (!baseScheduleConfigure(viewModel, schedule, hideInfo)) {
            if (showEpisodeInfo) {
                viewModel.firstRow.set(createSeasonEpisodeString(resource))
            }

            return
        }

        val program = createProgramString(showEpisodeInfo, resource)

        baseShowScheduleConfigure(viewModel, program, resource, schedule)
    }

    /**
     * Same hide-info fallback as above, but on success only firstRow gets the program string; no
     * channel title or schedule time is written.
     */
    private fun configureUseBestSchedule(
        viewModel: GenericCellViewModel,
        resource: RibbonDetail,
        schedule: CmsScheduleDetail
    ) {
        if (!baseScheduleConfigure(viewModel, schedule, hideInfo)) {
            if (showEpisodeInfo) {
                viewModel.firstRow.set(createSeasonEpisodeString(resource))
            }

            return
        }

        viewModel.firstRow.set(createProgramString(showEpisodeInfo, resource))
    }

    /**
     * Unlike configureUseBestAndShowSchedule, the layout gets createTitle, which is always the
     * asset title and never the episode title.
     */
    private fun configureShowSchedule(viewModel: GenericCellViewModel, resource: RibbonDetail, schedule: CmsScheduleDetail) {
        if (!baseScheduleConfigure(viewModel, schedule, hideInfo)) {
            if (showEpisodeInfo) {
                viewModel.firstRow.set(createSeasonEpisodeString(resource))
            }
            return
        }

        baseShowScheduleConfigure(viewModel, createTitle(resource), resource, schedule)
    }

    /**
     * With HIDE_INFO set, firstRow is left unset unless episode info is requested. Otherwise
     * firstRow gets the title combined with season and episode.
     */
    private fun configureRegular(viewModel: GenericCellViewModel, resource: RibbonDetail) {
        applyRegularTheme(viewModel)

        when {
            hideInfo -> {
                if (showEpisodeInfo) {
                    viewModel.firstRow.set(createSeasonEpisodeString(resource))
                }
            }

            else -> {
                viewModel.firstRow.set(createTitleWithSeasonEpisode(showEpisodeInfo, resource).toCharSequence())
            }
        }
    }

    /**
     * Returns whether schedule details should be shown. When it returns false, only the regular
     * theme is applied. When it returns true, the channel image and schedule theme are set before
     * the caller fills the rows.
     */
    private fun baseScheduleConfigure(viewModel: GenericCellViewModel, schedule: CmsScheduleDetail, hideInfo: Boolean): Boolean {
        if (hideInfo) {
            applyRegularTheme(viewModel)

            return false
        }

        viewModel.channelImage = createChannelImage(schedule.channel)
        applyScheduleTheme(viewModel)

        return true
    }

    /**
     * The old EPG layout shows channel title, then title, then a separate schedule line. The newer
     * layout puts the title first and the schedule time in secondRow, joined with season/episode
     * when episode info is on. listOfNotNull drops a null season string, but an empty schedule
     * string from createScheduleString is kept.
     */
    private fun baseShowScheduleConfigure(viewModel: GenericCellViewModel,
                                          title: CharSequence?,
                                          resource: RibbonDetail,
                                          schedule: CmsScheduleDetail) = if (CellUtil.useOldEpgCards) {
        viewModel.firstRow.set(createChannelTitle(schedule.channel))
        viewModel.secondRow.set(title)
        viewModel.scheduleLine.set(createScheduleString(schedule.schedule))
    } else {
        viewModel.firstRow.set(title)
        val scheduleString = createScheduleString(schedule.schedule)

        when {
            showEpisodeInfo -> {
                val seasonEpisodeString = createSeasonEpisodeString(resource)

                viewModel.secondRow.set(CharSequenceList(listOfNotNull(scheduleString, seasonEpisodeString)).toCharSequence())
            }
            else -> viewModel.secondRow.set(scheduleString)
        }
    }

    // region themes

    private fun applyRegularTheme(viewModel: GenericCellViewModel) {
        // The style is chosen by platform only; no other card-design setting affects it.
        viewModel.firstRow.style =
            if (EnvironmentConfig.isAndroid) {
                R.style.FontStyleTitle2Neutral
            } else {
                R.style.FontStyleCellRowOneRegular_v2_2
            }
    }

    /**
     * On TV OTT or STB devices the old design styles only the first two rows. Other old-design
     * devices also style scheduleLine, which the old layout fills.
     */
    private fun applyScheduleTheme(viewModel: GenericCellViewModel) {
        when {
            CellUtil.useOldEpgCards -> {
                if (EnvironmentConfig.isAndroidTvOttOrStb) {
                    viewModel.firstRow.style = R.style.FontStyleCellRowOneOld_v2_2
                    viewModel.secondRow.style = R.style.FontStyleCellRowTwoOld_v2_2
                } else {
                    viewModel.firstRow.style = R.style.FontStyleHighlightedLabelAccent
                    viewModel.secondRow.style = R.style.FontStyleTitle2Neutral
                    viewModel.scheduleLine.style = R.style.FontStyleScheduleLineOld
                }
            }

            CellUtil.useCardDesign_v2_2 -> {
                viewModel.firstRow.style = R.style.FontStyleCellRowOne_v2_2
                viewModel.secondRow.style = R.style.FontStyleCellRowTwo_v2_2
            }

            else -> {
                viewModel.firstRow.style = R.style.FontStyleTitle2Neutral
                viewModel.secondRow.style = R.style.FontStyleHighlightedLabelAccent
                viewModel.scheduleLine.style = R.style.FontStyleHighlightedLabel
            }
        }
    }

    // endregion

    private fun configureIcons(viewModel: GenericCellViewModel,
                               recordings: RecordingList,
                               resource: RibbonDetail,
                               schedule: RibbonSchedule?,
                               channel: TVChannel?,
                               asset: RibbonAsset,
                               pageType: PageType) {
        // Icons are set only for PROGRAM resources that have both a channel and a schedule, and
        // only when info is not hidden.
        channel ?: return
        schedule ?: return

        if (hideInfo) {
            return
        }

        if (resource.type != AssetType.PROGRAM) {
            return
        }

        // The adapted show feeds both the play-icon choice and the accessibility icons below.
        val show = ScheduleShowModelAdapter.adapt(schedule, channel.id)

        // The recording is looked up by program id and channel id. The lock icon appears only when
        // the recording is delete-protected and the page is one of the recording pages. These
        // flags are only ever set to true here and never cleared.
        recordings.findRecordingForProgram(resource.id, channel.id, null)?.let { group ->
            viewModel.recordingIconTint =
                IconManager.getRecordingIconColor(group.recording, R.color.recording_icon)

            viewModel.recordingIconDrawable = IconManager.getRecordingIconDrawable(group.recording)

            viewModel.recordingIconVisible = true

            if (group.recording.deleteProtected && isRecordingPage(pageType)) {
                viewModel.lockIconVisible = true
            }
        }

        // Folders get no play icon. The last argument tells PlayableIcon whether the asset has a
        // recordingGroupCount at all.
        if (!isFolder(asset)) {
            PlayableIcon.getAssetIcon(show, channelRights, recordings, asset.asset.recordingGroupCount != null)
                ?.let {
                    viewModel.playIconDrawable = it.drawable

                    viewModel.playIconVisible = true
                }
        }

        updateAccessibilityIcons(show, viewModel)
    }

    /**
     * When the global setting is on, all three flags are written, true or false. When it is off,
     * they are left as they were.
     */
    private fun updateAccessibilityIcons(show: ScheduleTVShow, viewModel: GenericCellViewModel) {
        if (GlobalSettingsManager.showAccessibilityIcons) {
            val hasAudioDescription = show.accessibilityOptions.contains(AccessibilityOption.AUDIO_DESCRIPTION)
            val hasSignLanguage = show.accessibilityOptions.contains(AccessibilityOption.SIGN_LANGUAGE)
            val hasSubtitles = show.accessibilityOptions.contains(AccessibilityOption.SUBTITLES)

            viewModel.audioDescriptionIconVisible = hasAudioDescription
            viewModel.signLanguageIconVisible = hasSignLanguage
            viewModel.subtitlesIconVisible = hasSubtitles
        }
    }

    /**
     * For adult content that must be hidden, only the adult title is returned. Otherwise, when
     * both the season/episode string and the title are non-empty, the list holds both; when one is
     * missing or empty, the list holds just the other. An empty string is treated as absent.
     */
    private fun createTitleWithSeasonEpisode(showEpisodeInfo: Boolean, asset: RibbonDetail): CharSequenceList? {
        if (shouldObfuscateBecauseOfAdult(asset)) {
            return createAdultTitle().toCharSequenceList()
        }

        val seasonEpisodeString =
            if (showEpisodeInfo) createSeasonEpisodeString(asset)
            else null

        val episodeTitleOrAssetTitle =
            getEpisodeTitleOrAssetTitle(showEpisodeInfo, asset)

        return when {
            seasonEpisodeString != null && seasonEpisodeString.isNotEmpty() -> {
                when {
                    episodeTitleOrAssetTitle != null && episodeTitleOrAssetTitle.isNotEmpty() -> {
                        CharSequenceList(
                            listOf(seasonEpisodeString, episodeTitleOrAssetTitle))
                    }

                    else -> seasonEpisodeString.toCharSequenceList()
                }
            }

            else -> episodeTitleOrAssetTitle.toCharSequenceList()
        }
    }

    /**
     * With episode info on, the episode title is used, falling back to the asset title when there
     * is none.
     */
    private fun getEpisodeTitleOrAssetTitle(showEpisodeInfo: Boolean, asset: RibbonDetail?): String? =
        if (showEpisodeInfo) {
            asset?.episodeTitle ?: asset?.title
        } else {
            asset?.title
        }

    private fun createTitle(asset: RibbonDetail?): String? =
        if (shouldObfuscateBecauseOfAdult(asset)) {
            createAdultTitle()
        } else {
            asset?.title
        }

    /**
     * Content is replaced only when all three hold: the asset is marked adult, the page does not
     * require adult content, and adult mode is off.
     */
    private fun shouldObfuscateBecauseOfAdult(asset: RibbonDetail?): Boolean =
        asset?.adult == true && !adultRequired && !AdultManager.inAdultMode

    /**
     * A null program gives null, which leaves the row text empty for the caller.
     */
    private fun createProgramString(showEpisodeInfo: Boolean, program: RibbonDetail?): CharSequence? {
        if (program == null) {
            return null
        }

        return when {
            shouldObfuscateBecauseOfAdult(program) -> createAdultTitle()
            else -> getEpisodeTitleOrAssetTitle(showEpisodeInfo, program)
        }
    }

    /**
     * A missing season or episode becomes 0 before the SeriesUtil validity checks. The order of
     * checks is season plus episode, then episode alone, then season alone, otherwise null.
     */
    private fun createSeasonEpisodeString(asset: RibbonDetail?): String? {
        val season = asset?.season ?: 0
        val episode = asset?.episode ?: 0

        return when {
            SeriesUtil.validSeasonAndEpisode(season, episode) -> {
                Translation.ribbonSeasonEpisode(season, episode)
            }

            SeriesUtil.validEpisode(episode) -> {
                Translation.ribbonEpisode(episode)
            }

            SeriesUtil.validSeason(season) -> {
                Translation.ribbonSeason(season)
            }

            else -> null
        }
    }

    /**
     * With no published time the result is an empty string, not null. Newer cards show an
     * abbreviated start timestamp. Old cards show the local date, then the start and end times
     * joined by " - ".
     */
    private fun createScheduleString(schedule: RibbonSchedule?): String {
        val published: ScheduleTime? = schedule?.published

        return when {
            published != null -> {
                if (!CellUtil.useOldEpgCards) {
                    DateUtil.getAbbreviatedTimestamp(published.start, true)
                } else {
                    val start = published.start
                    val end = published.end

                    DateUtil.formatDaySlashMonthLocal(start) + ", " +
                        DateUtil.formatHourMinutesLocal(start) + " - " +
                        DateUtil.formatHourMinutesLocal(end)
                }
            }

            else -> ""
        }
    }

    /**
     * The progress bookmark is attached only when SHOWPROGRESS is set and the resource type allows
     * bookmarks. Otherwise only the schedule is passed on.
     */
    private fun configureBookmark(viewModel: GenericCellViewModel, resource: RibbonDetail, schedule: RibbonSchedule?) {
        if (!showProgress) {
            viewModel.set(schedule)
            return
        }

        if (!resource.type.isAllowedBookmarkType) {
            viewModel.set(schedule)
            return
        }

        viewModel.set(
            schedule,
            BookmarkManager
                .getCurrentBookmark(resource.type, resource.id, resource.adultOrFallback))
    }

    private fun configureSchedule(viewModel: GenericCellViewModel, schedule: CmsScheduleDetail?) {
        viewModel.schedule = schedule
    }

    private fun configureAsset(viewModel: GenericCellViewModel, asset: RibbonDetail) {
        viewModel.asset = asset
    }

    /**
     * With the best-schedule layout, a click targets the schedule by its id and the SCHEDULE type.
     * Otherwise it targets the asset's own type and id. Both keep the asset's method and
     * actionExtra.
     */
    private fun configureAction(
        viewModel: GenericCellViewModel,
        useBestSchedule: Boolean,
        asset: RibbonAsset,
        schedule: RibbonSchedule?
    ) {
        viewModel.action = if (useBestSchedule && schedule != null) {
            AssetAction(AssetType.SCHEDULE, schedule.id, asset.method, asset.asset.actionExtra)
        } else {
            AssetAction(asset.asset.type, asset.asset.id, asset.method, asset.asset.actionExtra)
        }
    }

    /**
     * With HIDE_INFO set, the folder fields are left untouched. Otherwise folderText is the raw
     * count even when the folder is hidden: a count of 1 gives folderVisible false and text "1",
     * and null gives null text.
     */
    private fun configureFolder(viewModel: GenericCellViewModel, asset: RibbonAsset) {
        if (hideInfo) {
            return
        }

        viewModel.folderVisible = isFolder(asset)

        val recordingGroupCount = asset.asset.recordingGroupCount
        viewModel.folderText = recordingGroupCount?.toString()
    }

    /**
     * Only groups of two or more recordings count as a folder; a null count is not a folder.
     */
    private fun isFolder(asset: RibbonAsset) =
        asset.asset.recordingGroupCount?.let { it > 1 } ?: false

    /**
     * Only these four recording page types allow the delete-protection lock icon.
     */
    private fun isRecordingPage(pageType: PageType): Boolean = when (pageType) {
        PageType.RECORDINGS_CONFLICT_PAGE,
        PageType.RECORDINGS_EXPIRE_PAGE,
        PageType.RECORDINGS_PLANNED_PAGE,
        PageType.RECORDINGS_RECORDED_PAGE -> true

        else -> false
    }
}
