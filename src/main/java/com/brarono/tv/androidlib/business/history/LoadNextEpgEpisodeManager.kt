/*
 * Chooses which scheduled airing of a series to replay and requests EPG details and then playback
 * info for it. The chosen airing goes to mListener and errors go to mErrorListener. The base class
 * get() picks one of the three play methods from the latest bookmark. playLastWatched fetches
 * channel rights itself and walks the airings newest first, trying the next airing when playback
 * info fails. playFirstEpisode checks replay rights only against the list given earlier through
 * rights(), so that call must come before get(). playLastWatched also replaces seriesInfo with a
 * newest-first copy, which later calls on the same instance then see.
 */
package com.brarono.tv.androidlib.business.history

import be.brarono.models.BookmarkElement

import com.brarono.tv.androidlib.business.epg.EpgDetailRequest
import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfoRequest
import com.brarono.tv.androidlib.core.epg.AllChannelRightsRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.CheckRightsManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.epg.ProgramInfoWithSeries
import com.brarono.tv.androidlib.data.epg.SeriesInfo
import com.brarono.tv.androidlib.data.epg.start
import com.brarono.tv.androidlib.data.epg.sortedBySeasonAndEpisode
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.util.thread.ThreadHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The series id is handed to the base class as the asset id used to load bookmarks.
 */
class LoadNextEpgEpisodeManager(
    private var seriesInfo: SeriesInfo,
) : LoadNextEpisodeManager<ProgramInfoWithSeries>(seriesInfo.detail.series.seriesId) {
    /**
     * Coroutines launched here run on the main scope, so the rights result and the request chain
     * it starts begin on that scope.
     */
    private val requestScope = ThreadHelper.provideMainScope()
    /**
     * Stays null until rights() is called, and checkReplayRights returns false while it is null.
     */
    private var mRights: List<ChannelRightHolder>? = null

    override fun playNextEpisode(bookmark: BookmarkElement) {
        // Takes the first airing whose programId matches the bookmarked asset.
        val currentEpisode =
            seriesInfo.scheduledPrograms.firstOrNull { it.program.programId == bookmark.assetId }
        // The next episode is the one with the same seasonId and episodeNumber + 1, so season 2
        // episode 4 leads to season 2 episode 5. The search never moves on to the next season.
        val nextEpisodes = currentEpisode?.let { current ->
            seriesInfo.scheduledPrograms.firstOrNull {
                it.program.seasonId == current.program.seasonId &&
                        it.program.episodeNumber == current.program.episodeNumber + 1
            }
        }

        val currentTime = DateUtil.currentInstant()
        // Most recent already started airing of the next episode
        val nextEpisode = nextEpisodes?.let {
            seriesInfo.scheduledPrograms
                .filter {
                    // Keeps every airing of the found program that started before now. The filter
                    // uses the published start, while the sort below uses the schedule start.
                    it.program.programId == nextEpisodes.program.programId &&
                            it.schedule.published.start < currentTime
                }
                .sortedByDescending { it.schedule.start }
                .firstOrNull()
        }

        // Reached when the bookmarked airing, its successor, or an airing of that successor that
        // has already started is not found.
        if (nextEpisode == null) {
            mErrorListener.onError(ErrorResponse(TrnKey.ERROR_GENERAL))
            return
        }

        // A failure in either request goes to mErrorListener. On success the listener receives the
        // chosen airing, not the playback result.
        EpgDetailRequest()
            .program(nextEpisode.program.programId)
            .schedule(nextEpisode.schedule.scheduleId)
            .responseListener { epgDetails ->
                PlaybackInfoRequest()
                    .replay(epgDetails)
                    .fromBookmark(false)
                    .responseListener { result ->
                        mListener?.onSuccess(nextEpisode)
                    }
                    .failureListener(mErrorListener)
                    .get()
            }
            .failureListener(mErrorListener)
            .get()
    }

    override fun playFirstEpisode() {
        // An empty schedule leaves no first episode, and the method reports an error.
        val episodes = seriesInfo.scheduledPrograms.sortedBySeasonAndEpisode()
        val firstEpisode = episodes.firstOrNull()
        if (firstEpisode == null) {
            mErrorListener.onError(ErrorResponse(TrnKey.ERROR_GENERAL))
            return
        }

        val currentTime = DateUtil.currentInstant()
        // Among airings with the first episode's season number and episode number that started
        // before now and pass the rights check, the one with the latest start wins.
        val nextEpisode = episodes
            .filter {
                it.season.seasonNumber == firstEpisode.season.seasonNumber
                        && it.program.episodeNumber == firstEpisode.program.episodeNumber
                        && it.schedule.start.isBefore(currentTime)
                        && checkReplayRights(it)
            }
            .sortedByDescending { it.schedule.start }
            .firstOrNull()

        if (nextEpisode == null) {
            mErrorListener.onError(ErrorResponse(TrnKey.ERROR_GENERAL))
            return
        }

        // Unlike playNextEpisode, a playback-info failure here is reported as onSuccess(null)
        // rather than as an error.
        EpgDetailRequest()
            .program(nextEpisode.program.programId)
            .schedule(nextEpisode.schedule.scheduleId)
            .responseListener { epgDetails ->
                PlaybackInfoRequest()
                    .replay(epgDetails)
                    .fromBookmark(false)
                    .responseListener { _ ->
                        mListener?.onSuccess(nextEpisode)
                    }
                    .failureListener(object : ErrorListener() {
                        override fun onError(error: ErrorResponse) {
                            mListener?.onSuccess(null)
                        }
                    })
                    .get()
            }
            .failureListener(mErrorListener)
            .get()
    }

    override fun playLastWatched(bookmark: BookmarkElement) {
        requestScope.launch {
            // Any other Response type falls through the when without calling either listener. The
            // error payload is cast to ErrorResponse before it is forwarded.
            when (val result = AllChannelRightsRequest().execute()) {
                is Response.Success -> {
                    val programInfos =
                        seriesInfo.scheduledPrograms.sortedByDescending { it.schedule.start }
                    // The sorted copy is stored back so the field matches the indices used in the
                    // walk.
                    seriesInfo = seriesInfo.copy(scheduledPrograms = programInfos)
                    // Starts at index 0 with the rights just fetched, not with mRights.
                    findAndPlayNextEpisode(
                        index = 0,
                        bookmark = bookmark,
                        allChannelRights = result.data,
                        episodes = programInfos
                    )
                }

                is Response.Error -> {
                    mErrorListener.onError(result.error as ErrorResponse)
                }
            }
        }
    }

    // Walks the episodes from the given index until one matching the bookmark can be played
    private fun findAndPlayNextEpisode(
        index: Int,
        bookmark: BookmarkElement,
        allChannelRights: List<ChannelRightHolder>,
        episodes: List<ProgramInfoWithSeries>,
    ) {
        // The current time is read again at each step of the walk.
        val currentTime = DateUtil.currentInstant()
        // The recursion only advances while index + 1 < size, so this branch is hit only when the
        // list is empty.
        val episode = episodes.getOrNull(index) ?: run {
            mErrorListener.onError(ErrorResponse("error_general"))
            return
        }

        val startTime = episode.schedule.start
        val program = episode.program

        // An airing qualifies only if it is the bookmarked program, has already started and has
        // replay rights on some channel holder.
        if (program.programId == bookmark.assetId && startTime.isBefore(currentTime)
            && CheckRightsManager.hasReplayPlaybackRights(episode, allChannelRights).hasReplayPlaybackRights
        ) {
            EpgDetailRequest()
                .program(program.programId)
                .schedule(episode.schedule.scheduleId)
                .responseListener { epgDetails ->
                    PlaybackInfoRequest()
                        .replay(epgDetails)
                        .fromBookmark(true)
                        .responseListener { result ->
                            mListener?.onSuccess(episode)
                        }
                        .failureListener(object : ErrorListener() {
                            override fun onError(error: ErrorResponse) {
                                // Retry with another airing of the same episode, if any
                                if (index + 1 < episodes.size &&
                                    episode.season.seasonNumber == episodes[index + 1].season.seasonNumber &&
                                    episode.program.episodeNumber == episodes[index + 1].program.episodeNumber
                                ) {
                                    findAndPlayNextEpisode(
                                        index = index + 1,
                                        bookmark = bookmark,
                                        allChannelRights = allChannelRights,
                                        episodes = episodes
                                    )
                                } else {
                                    // No other airing of this episode follows, so the listener
                                    // receives null.
                                    mListener?.onSuccess(null)
                                }
                            }
                        })
                        .get()
                }
                .failureListener(mErrorListener)
                .get()
        } else {
            // A non-matching airing is skipped. Reaching the end of the list reports null to
            // mListener instead of an error.
            if (index + 1 < episodes.size) {
                findAndPlayNextEpisode(
                    index = index + 1,
                    bookmark = bookmark,
                    allChannelRights = allChannelRights,
                    episodes = episodes
                )
            } else {
                mListener?.onSuccess(null)
            }
        }
    }

    private fun checkReplayRights(programInfo: ProgramInfoWithSeries): Boolean {
        // Without rights set through rights(), no airing is ever playable in playFirstEpisode.
        val rights = mRights ?: return false
        // Passes if at least one holder has no box or a non-NPVR box, grants replay for its
        // channel rights and has no replay blackout for that box.
        return rights.any {
            (it.box == null || !it.box.isNpvr) &&
                    programInfo.hasReplayRights(it.channelRights) &&
                    !programInfo.isReplayBlackout(it.box)
        }
    }

    /**
     * Returns this so it can be chained before get().
     */
    fun rights(rights: List<ChannelRightHolder>): LoadNextEpgEpisodeManager {
        mRights = rights
        return this
    }
}
