/*
 * Works out where and how a program, a vod or a trailer can be played, lets the user pick a device
 * and a playback option, and then starts playback on this device, on a cast device, or on a
 * set-top box through a swipe request. The caller sets the inputs with the chainable setters and
 * then calls start(). A program runs through startEpg, checkEpgRightsAndWatch,
 * getRecordingBookmarksAndWatch, getScheduleAndWatch, getBookmarksAndWatch and getDeviceOptions. A
 * vod runs through startVod, getVodBookmarkAndWatch and getVodStreamsAndWatch. Both paths end in
 * showDeviceDialog, showPlaybackOptionsDialog and startPlayback. The steps pass results on through
 * callbacks and through the m-fields, and the activity sits in the companion object, so every
 * instance shares it.
 */
package brarono.be.nebula.ui.player

import android.app.Activity
import android.content.Intent

import androidx.mediarouter.media.MediaRouter

import brarono.be.nebula.core.chromecast.ChromecastManager
import brarono.be.nebula.ui.BraronoTvActivity
import brarono.be.nebula.ui.dialog.DialogHost
import brarono.be.nebula.ui.dialog.DialogHostHolder
import brarono.be.nebula.ui.util.IntentResolver

import be.brarono.models.AssetType
import be.brarono.models.ChannelRights
import be.brarono.models.Schedule

import com.brarono.tv.androidlib.business.epg.EpgDetailRequest
import com.brarono.tv.androidlib.business.history.BookmarkManager
import com.brarono.tv.androidlib.business.playback.DevicePlaybackSearchManager
import com.brarono.tv.androidlib.business.playback.PlaybackHelper
import com.brarono.tv.androidlib.business.playback.PlaybackHelperChromecast
import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfoRequest
import com.brarono.tv.androidlib.business.recordings.RecordingsRequest
import com.brarono.tv.androidlib.business.vod.VodDetail
import com.brarono.tv.androidlib.business.vod.VodTrailer
import com.brarono.tv.androidlib.core.epg.AllChannelRightsRequest
import com.brarono.tv.androidlib.core.log.modules.LogSwipe
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.swipe.SwipeRequest
import com.brarono.tv.androidlib.core.util.CheckRightsManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.epg.ProgramInfo
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.epg.hasDvbcRight
import com.brarono.tv.androidlib.data.epg.hasLinearRight
import com.brarono.tv.androidlib.data.epg.hasNotYetAired
import com.brarono.tv.androidlib.data.epg.hasReplayRights
import com.brarono.tv.androidlib.data.epg.isLive
import com.brarono.tv.androidlib.data.history.isPartial
import com.brarono.tv.androidlib.data.price.DeviceVodPrice
import com.brarono.tv.androidlib.data.recording.RecordingGroup
import com.brarono.tv.androidlib.data.stb.STB
import com.brarono.tv.androidlib.data.stb.STBManager
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.epg.EpgRepository
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import com.brarono.tv.util.assertInDebug
import com.brarono.tv.util.assertNotNull
import com.google.android.gms.cast.framework.CastSession

import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch

/**
 * Every step reads the m-fields set by the setters rather than parameters, so the setters must run
 * before start(). callback is invoked on most ends of the flow: errors, cancelled dialogs, and the
 * start of non-trailer playback.
 */
class StartPlaybackHelper(
    internal val dialogHost: DialogHost,
    internal val callback: (() -> Unit)? = null
) {
    /**
     * When set, getDeviceOptions keeps only this option, or its bookmark variant, for each device,
     * and drops devices that do not offer it.
     */
    private var mPlaybackOption: PlaybackOption? = null
    /**
     * Keeps cast routes out of the device list, and makes the playback intents carry the
     * FROM_BANNER extra.
     */
    private var mFromBanner: Boolean = false
    /**
     * Limits the choice to this device: set-top boxes and cast routes are left out, the vod device
     * search is restricted, and VOD is dropped when a vod bookmark is offered.
     */
    private var mFromActionMethod: Boolean = false
    private var mProgramInfo: ProgramInfo? = null
    /**
     * Either preset through setRecording or filled by startEpg's lookup. Recording playback and
     * the swipe log read it with !!.
     */
    private var mRecording: RecordingGroup? = null
    private var mTrailer: VodTrailer? = null
    private var mVod: VodDetail? = null
    /**
     * With a bookmark present, hides the restart options (FLASHBACK and VOD) so that only resuming
     * is offered.
     */
    private var mFromSeriesDetail: Boolean = false
    /**
     * Makes getDeviceOptions try the recording options first, and turns off both the live check
     * and the replay check.
     */
    private var mFromRecordings: Boolean = false
    /**
     * Resume position used by swipe requests and by VOD_BOOKMARK playback. The vod steps set it,
     * and showDeviceDialog sets it for programs.
     */
    private var mSwipeBookmark: Long = 0
    /**
     * Schedule of the reloaded recording, passed to CheckRightsManager.checkRecordingRights. It is
     * reset on each getScheduleAndWatch call and set only when the lookup succeeds.
     */
    private var mRecordingsSchedule: Schedule? = null
    private val epgRepository = EpgRepository.getInstance()

    /**
     * Scope in which the suspend requests are launched: channel rights, schedule and swipe.
     */
    private val requestScope = ThreadHelper.provideMainScope()

    /**
     * Maps a route id to its RouteInfo. addChromecastDevicesToOptions fills it, and nothing in
     * this class clears it. It is read to label devices, to copy options to cast routes and to
     * build the cast intent.
     */
    internal var chromecastAvailableDevice = HashMap<String, MediaRouter.RouteInfo>()

    /**
     * Starts playback of the trailer, vod or program that was set. For a vod or program the rights,
     * bookmarks and available devices are looked up first and the user is asked where and how to play
     * when there is more than one choice.
     */
    fun start() {
        // The fields are copied to locals because mutable properties cannot be smart cast to
        // non-null.
        val trailer = mTrailer
        val vodDetail = mVod
        val programInfo = mProgramInfo
        // Precedence is trailer, then vod, then program. With none of them set nothing happens,
        // and callback is not invoked.
        when {
            // A trailer skips all rights and device checks and always plays from offset 0.
            trailer != null -> startPlayback(0, trailer = trailer)
            vodDetail != null -> startVod(vodDetail)
            programInfo != null -> startEpg(programInfo)
        }
    }

    /**
     * Searches a programInfo's recording and routes to [checkEpgRightsAndWatch] with an optional recording.
     */
    private fun startEpg(programInfo: ProgramInfo) {
        // The lookup is skipped in effect when a recording was preset, because mRecording wins
        // over the found one. A failed request still continues, without a recording, so the rights
        // are still checked.
        RecordingsRequest().responseListener { response ->
            val recording = mRecording ?: response?.findRecordingForProgram(programInfo.program.programId,
                    programInfo.schedule?.channelId, null, null)
            // Stored so that the bookmark choice, recording playback and the swipe log see the
            // same recording.
            mRecording = recording
            checkEpgRightsAndWatch(recording)
        }.failureListener { checkEpgRightsAndWatch(null) }.get()
    }

    /**
     * Called at several points of the async chain, so each check reads the cast session as it is
     * at that moment.
     */
    private fun isChromecastConnected(): Boolean {
        val castSession: CastSession? = BraronoTvActivity.getCastSession()
        if (castSession?.castDevice != null) {
            return true
        }
        return false
    }

    /**
     * Fetches the rights of all channels and continues with [getRecordingBookmarksAndWatch], or shows a
     * network error.
     */
    private fun checkEpgRightsAndWatch(recording: RecordingGroup?) = requestScope.launch {
        // execute() suspends inside requestScope. On Success the rights list goes on down the
        // chain; on Error the chain ends with callback followed by a network alert.
        when (val response = AllChannelRightsRequest().execute()) {
            is Response.Success -> getRecordingBookmarksAndWatch(recording, response.data)
            is Response.Error -> {
                callback?.invoke()
                showAlert(dialogHost, response.error, TrnKey.ERROR_NETWORK, null)
            }
        }
    }

    /**
     * Reloads the recording from the device it belongs to, so its current state is used, then turns
     * into [getScheduleAndWatch].
     */
    private fun getRecordingBookmarksAndWatch(recording: RecordingGroup?, rights: List<ChannelRightHolder>) {
        // Only the recording's own device is asked again, by identifier.
        val rec = recording?.recording
        if (rec != null) {
            // If the device's list does not contain the identifier, findRecording's result is
            // passed on, and it may be null. A failed request falls back to the recording that is
            // already known.
            RecordingsRequest().device(rec.device).responseListener { result ->
                getScheduleAndWatch(result?.findRecording(rec.identifier), rights)
            }.failureListener {
                getScheduleAndWatch(recording, rights)
            }.get()
        } else {
            // Without a recording there is no schedule to load.
            getScheduleAndWatch(null, rights)
        }
    }

    /**
     * Loads the schedule of the recording, if there is one, then turns into [getBookmarksAndWatch].
     */
    private fun getScheduleAndWatch(recording: RecordingGroup?, rights: List<ChannelRightHolder>?) {
        val recordingsObj = recording?.recording
        val scheduleId = recordingsObj?.schedule
        // Cleared first so that a schedule from an earlier run is never used for the rights checks
        // of this one.
        mRecordingsSchedule = null
        if (scheduleId != null) {
            requestScope.launch {
                val result = epgRepository.getSchedule(scheduleId)
                if (result is Response.Success) {
                    mRecordingsSchedule = result.data.schedule
                }

                // Called only after the suspend schedule request returns, so mRecordingsSchedule
                // is final before getDeviceOptions reads it, even when the lookup failed.
                getBookmarksAndWatch(recording, rights)
            }
        } else {
            getBookmarksAndWatch(null, rights)
        }
    }

    /**
     * Retrieves the bookmark of the program, then shows the device dialog for the options of
     * [getDeviceOptions].
     */
    private fun getBookmarksAndWatch(recording: RecordingGroup?, rights: List<ChannelRightHolder>?) {

        // When assertNotNull yields null the chain stops here, with no dialog and no callback.
        val programInfo = assertNotNull(mProgramInfo) ?: return
        BookmarkManager.retrieveAndGetBookmark(
            AssetType.PROGRAM, programInfo.program.programId, programInfo
                .program.adult
        ) { bookmark ->
            // resume position, or 0 to start from the beginning
            val bookmarked: Long = if (bookmark != null && bookmark.isPartial()) {
                // A partial bookmark is used only when the program has a schedule or a recording
                // is known. For example, a partial bookmark at 1200 with no schedule and no
                // recording gives 0, so no bookmark options are offered.
                if (programInfo.schedule != null || mRecording != null) {
                    bookmark.position
                } else {
                    0
                }
            } else {
                0
            }

            // start continuing getting the valid deviceOptions list which is responsible for showing the
            // possible options to the viewer.
            showDeviceDialog(getDeviceOptions(recording, rights, bookmarked), bookmarked)
        }

    }

    /**
     * It prepares a linked hashmap with null (this device), all user's set-top box ids and the available
     * chromecast devices as the initial keys. Then, for every entry of [rights], the live, replay and
     * recording rights are checked and the matching playback options are mapped to the device they
     * belong to; devices without options are removed.
     */
    //TODO: we perform major checks for STB, if we skip them because of a chromecast connection then those checks
    //      should either be made safe as well or be done independent of device/movie
    private fun getDeviceOptions(
        recording: RecordingGroup?, rights: List<ChannelRightHolder>?, bookmark: Long
    ): LinkedHashMap<String?, ArrayList<PlaybackOption>?> {
        // Insertion order is the dialog order: this device under the null key, then the set-top
        // boxes, then the cast routes. A null value means the device has no options yet.
        val deviceOptions = LinkedHashMap<String?, ArrayList<PlaybackOption>?>()
        deviceOptions[null] = null

        // Any non-zero position counts as a bookmark; getBookmarksAndWatch passes 0 when there is
        // none.
        val hasBookmark: Boolean = bookmark != 0L

        //initial list of all the boxes from which the correct list of playback options needs to be generated
        for (box in STBManager.nonNPVRSTBs) {
            // Only boxes added here can get options later, because the rights loop checks
            // membership in deviceOptions.keys.
            deviceOptions[box.id] = null
        }

        addChromecastDevicesToOptions(deviceOptions)

        // Leaves only this device. Rights for boxes then fail the keys check, and their removal
        // does nothing. chromecastAvailableDevice keeps the routes even though they are gone from
        // the map.
        if (mFromActionMethod || isChromecastConnected()) {
            deviceOptions.clear()
            deviceOptions[null] = null
        }

        // Every key keeps a null list. If this device is the only entry, showPlaybackOptionsDialog
        // then shows a streaming error.
        if (rights == null) {
            return deviceOptions
        }

        // A holder with a null box stands for this device. When several holders refer to the same
        // device, the later one decides: it either overwrites the list, or removes the key, so
        // that further holders for that device fail the keys check.
        rights.forEach { rightHolder ->

            val playbackOptionsList = arrayListOf<PlaybackOption>()

            // from the action method only this device is offered, so set-top boxes are skipped
            if (mFromActionMethod && rightHolder.box != null) {
                return@forEach
            }

            //check if the stb has rights for recording or for replay
            if (mFromRecordings && CheckRightsManager.checkRecordingRights(
                    device = rightHolder.box, channelRights = rightHolder.channelRights,
                    recordingsSchedule = mRecordingsSchedule, recordingGroup = recording
                ) && recording != null
            ) {
                // Bookmark
                if (hasBookmark) {
                    // Resume is added before restart, so the dialog lists it first.
                    playbackOptionsList.add(PlaybackOption.RECORDING_BOOKMARK)
                }

                // Restart
                playbackOptionsList.add(PlaybackOption.RECORDING)
            } else {
                // Watch now
                if (hasLinearRights(rightHolder.box, rightHolder.channelRights)) {
                    playbackOptionsList.add(PlaybackOption.LIVE)
                }

                // Replay
                if (hasReplayRights(rightHolder.box, rightHolder.channelRights)) {

                    // Bookmark
                    if (hasBookmark) {
                        playbackOptionsList.add(PlaybackOption.FLASHBACK_BOOKMARK)
                    }

                    // Restart
                    if (!mFromSeriesDetail || !hasBookmark) {
                        playbackOptionsList.add(PlaybackOption.FLASHBACK)
                    }
                } else if (recording != null
                    && CheckRightsManager.checkRecordingRights(
                        rightHolder.box, rightHolder.channelRights, mRecordingsSchedule,
                        recording
                    )
                ) {
                    // Bookmark
                    if (hasBookmark) {
                        playbackOptionsList.add(PlaybackOption.RECORDING_BOOKMARK)
                    }

                    // Restart
                    playbackOptionsList.add(PlaybackOption.RECORDING)
                }
            }

            // Forced playback option
            if (mPlaybackOption != null) {
                // Example: forced FLASHBACK, list [LIVE, FLASHBACK_BOOKMARK, FLASHBACK] with a
                // bookmark, gives [FLASHBACK_BOOKMARK]. Forced LIVE with a bookmark stays [LIVE].
                // A forced option missing from the list empties the list, so the device is removed
                // below. Bookmark options are only ever built when hasBookmark is true.
                if (playbackOptionsList.contains(mPlaybackOption)) {
                    playbackOptionsList.clear()
                    if (hasBookmark && mPlaybackOption != PlaybackOption.LIVE) {
                        if (mPlaybackOption == PlaybackOption.FLASHBACK
                            || mPlaybackOption == PlaybackOption.FLASHBACK_BOOKMARK
                        ) {
                            playbackOptionsList.add(PlaybackOption.FLASHBACK_BOOKMARK)
                        } else if (mPlaybackOption == PlaybackOption.RECORDING
                            || mPlaybackOption == PlaybackOption.RECORDING_BOOKMARK
                        ) {
                            playbackOptionsList.add(PlaybackOption.RECORDING_BOOKMARK)
                        }
                    } else {
                        playbackOptionsList.add(mPlaybackOption!!)
                    }
                } else {
                    playbackOptionsList.clear()
                }
            }

            // For this device the check needs the null key to still be present; an earlier holder
            // without options may have removed it.
            if (playbackOptionsList.isNotEmpty()
                && rightHolder.box?.id in deviceOptions.keys
            ) {
                if (rightHolder.box != null) {
                    deviceOptions[rightHolder.box!!.id] = playbackOptionsList
                } else {
                    // this device; the available chromecast devices get the same options
                    deviceOptions[null] = playbackOptionsList
                    if (!mFromActionMethod) {
                        addPlaybackOptionsChromecast(deviceOptions, playbackOptionsList)
                    }
                }
            } else {
                // With no options the device is dropped. Dropping this device also drops every
                // cast route, because the routes mirror its options.
                try {
                    if (rightHolder.box != null) {
                        deviceOptions.remove(rightHolder.box!!.id)
                    } else {
                        deviceOptions.remove(null)
                        for (key in chromecastAvailableDevice.keys) {
                            deviceOptions.remove(key)
                        }
                    }
                } catch (e: Exception) {

                }

            }
        }
        return deviceOptions
    }

    /**
     * Adds every TV route of the media router as a device without playback options and remembers it as
     * an available chromecast device.
     */
    private fun addChromecastDevicesToOptions(deviceOptions: LinkedHashMap<String?, ArrayList<PlaybackOption>?>) {
        // mActivity is shared through the companion object, so the routes depend on whichever
        // helper last called setActivity. With no activity, or when started from the banner, no
        // routes are added.
        if (mActivity != null && !mFromBanner) {
            val mediaRouter = MediaRouter.getInstance(mActivity!!)
            val routes = mediaRouter.routes
            for (routeInfo in routes) {
                // Only routes of TV device type are offered. Route ids become keys next to the
                // set-top box ids.
                if (routeInfo.deviceType == MediaRouter.RouteInfo.DEVICE_TYPE_TV) {
                    deviceOptions[routeInfo.id] = null
                    chromecastAvailableDevice[routeInfo.id] = routeInfo
                }
            }
        }
    }

    /**
     * Gives every available chromecast device the same playback options.
     */
    private fun addPlaybackOptionsChromecast(deviceOptions: LinkedHashMap<String?, ArrayList<PlaybackOption>?>, playbackOptionsList: ArrayList<PlaybackOption>) {
        // All routes share the one list passed in.
        for (key in chromecastAvailableDevice.keys) {
            deviceOptions[key] = playbackOptionsList
        }
    }

    private fun startVod(vodDetail: VodDetail) {
        // Failure skips the bookmark step, so a null info is passed on. Whether VOD is then
        // offered depends on the flags in getVodStreamsAndWatch.
        PlaybackInfoRequest().vod(vodDetail).responseListener { playbackInfo2 ->
            getVodBookmarkAndWatch(playbackInfo2)
        }.failureListener {
            getVodStreamsAndWatch(null)
        }.get()
    }

    private fun getVodBookmarkAndWatch(playbackInfo: PlaybackInfo?) {
        // The latest bookmark is requested only in a session. mSwipeBookmark is taken from the
        // first info's position here, and getVodStreamsAndWatch overwrites it when the latest info
        // can be continued.
        if (UserPreferences.sessionId != null && playbackInfo != null) {
            playbackInfo.requestLatestBookmark { latestInfo ->
                mSwipeBookmark = playbackInfo.position ?: 0
                getVodStreamsAndWatch(latestInfo)
            }
        } else {
            getVodStreamsAndWatch(playbackInfo)
        }
    }

    private fun getVodStreamsAndWatch(playbackInfo: PlaybackInfo?) {
        val options = LinkedHashMap<String?, ArrayList<PlaybackOption>?>()
        val playbackOptionsList = arrayListOf<PlaybackOption>()

        //user was half-way there, let him choose to continue watching
        if (playbackInfo != null && playbackInfo.canContinueWatching()) {
            playbackOptionsList.add(PlaybackOption.VOD_BOOKMARK)
            mSwipeBookmark = playbackInfo.position ?: 0
        }
        // from the series detail only offered when the vod can't be continued
        if (!mFromSeriesDetail || playbackInfo != null && !playbackInfo.canContinueWatching()) {
            // from the action method only offered when there is no bookmark option
            if (!mFromActionMethod || playbackOptionsList.isEmpty()) {
                playbackOptionsList.add(PlaybackOption.VOD)
            }
        }

        val vodDetail = mVod

        // While casting, only the null key is offered, and showDeviceDialog labels it with the
        // cast device's name.
        if (isChromecastConnected()) {
            options[null] = playbackOptionsList
            showDeviceDialog(options, mSwipeBookmark)

        } else if (vodDetail != null) {
            // Asks which devices can play this vod. fromActionMethod() is applied to the search
            // before the request is sent. Without casting and without a vod, nothing is shown and
            // callback is not invoked.
            DevicePlaybackSearchManager(vodDetail).apply {
                if (mFromActionMethod) {
                    fromActionMethod()
                }
            }.responseListener { deviceVodPrices ->
                var hasStbs = false
                // Every device gets the same list instance. hasStbs becomes true only for the
                // entry without a box, which is this device.
                deviceVodPrices?.forEach { item: DeviceVodPrice? ->
                    if (item?.box == null) {
                        options[null] = playbackOptionsList
                        hasStbs = true
                    } else {
                        item?.box?.id?.let {
                            options[it] = playbackOptionsList
                        }
                    }
                }

                // Cast routes are added only when this device can play, and never from the action
                // method.
                if (hasStbs && !mFromActionMethod) {
                    addChromecastDevicesToOptions(options)
                    addPlaybackOptionsChromecast(options, playbackOptionsList)
                }

                showDeviceDialog(options, mSwipeBookmark)

            }.failureListener { error ->
                showAlert(dialogHost, error, TrnKey.ERROR_NETWORK, callback)
                callback?.invoke()
            }.get()
        }
    }

    /**
     * Gets the chromecast intent
     */
    internal fun getChromecastIntent(id: String?): Intent {
        val intent = Intent()

        // An id that is not a known route yields an intent without extras.
        if (chromecastAvailableDevice[id] != null) {
            intent.putExtra("CAST_INTENT_TO_CAST_ROUTE_ID_KEY", chromecastAvailableDevice[id]?.id)
            intent.putExtra("CAST_INTENT_TO_CAST_DEVICE_NAME_KEY", chromecastAvailableDevice[id]?.name)
            intent.putExtra("CAST_INTENT_TO_CAST_NO_TOAST_KEY", false)
        }
        return intent
    }

    /**
     * Shows a dialog listing the devices in [playbackOptions]. When the only device is this device or
     * the connected cast device, [showPlaybackOptionsDialog] is shown right away.
     */
    private fun showDeviceDialog(
        playbackOptions: LinkedHashMap<String?, ArrayList<PlaybackOption>?>?, bookmark: Long
    ) {
        // An empty map shows the no-play-rights alert.
        if (playbackOptions == null || playbackOptions.size <= 0) {
            callback?.invoke()
            showAlert(dialogHost, null, TrnKey.ERROR_NO_PLAY_RIGHTS_VOD, callback)
            return
        }

        var options: LinkedHashMap<String?, ArrayList<PlaybackOption>?> = playbackOptions

        // While casting, only this device's entry is kept; it stands for the cast device. Set-top
        // boxes and routes are dropped.
        if (isChromecastConnected()) {
            val chromecastPlaybackOptions = LinkedHashMap<String?, ArrayList<PlaybackOption>?>()
            val playbackOptionsKeys = options.keys

            playbackOptionsKeys.forEach { id: String? ->
                if (id == null) {
                    chromecastPlaybackOptions[null] = options[null]
                }
            }
            options = chromecastPlaybackOptions
        }

        // For programs the bookmark passed in becomes the swipe position. The vod path already
        // passes mSwipeBookmark.
        if (mProgramInfo != null) {
            mSwipeBookmark = bookmark
        }

        // One label per key, in map order. This device shows as the this-device text, or as the
        // cast device's friendly name (falling back to its model name) while casting. A box shows
        // its display name, a route its name with the cast indicator, and anything else an empty
        // string.
        val deviceStrings = options.keys.mapIndexed { position: Int, id: String? ->
            if (id == null) {
                if (!isChromecastConnected()) {
                    Translation.swipeThisDevice
                } else {
                    if (isChromecastConnected() && BraronoTvActivity.getCastSession()?.castDevice?.friendlyName != null) {
                        BraronoTvActivity.getCastSession()?.castDevice?.friendlyName
                    } else {
                        BraronoTvActivity.getCastSession()?.castDevice?.modelName
                    }
                }
            } else if (STBManager.getSTB(id as String?) != null) {
                STBManager.getSTB(id)?.displayName
            } else if (chromecastAvailableDevice[id] != null) {
                chromecastAvailableDevice[id]?.name + " " + Translation.deviceListChromecastIndicator
            } else {
                ""
            }
        }.toTypedArray()

        // A single device that is this device, or the connected cast device matched by friendly
        // name or model name ignoring case, skips the device dialog. Its options go straight to
        // showPlaybackOptionsDialog with the label as title.
        if (deviceStrings.size == 1 && deviceStrings[0] != null && Translation.swipeThisDevice.equals(deviceStrings[0].toString(), ignoreCase = true)) {
            showPlaybackOptionsDialog(null, options[null], deviceStrings[0].toString(), null)
        } else if (deviceStrings.size == 1 && isChromecastConnected() && deviceStrings[0] != null && (BraronoTvActivity.getCastSession()?.castDevice?.friendlyName != null && BraronoTvActivity.getCastSession()?.castDevice?.friendlyName.equals(deviceStrings[0].toString(), ignoreCase = true))) {
            showPlaybackOptionsDialog(null, options[null], deviceStrings[0].toString(), null)
        } else if (deviceStrings.size == 1 && isChromecastConnected() && deviceStrings[0] != null && (BraronoTvActivity.getCastSession()?.castDevice?.modelName != null && BraronoTvActivity.getCastSession()?.castDevice?.modelName.equals(deviceStrings[0].toString(), ignoreCase = true))) {
            showPlaybackOptionsDialog(null, options[null], deviceStrings[0].toString(), null)
        } else {
            // The keys array has the same order as deviceStrings, so a chosen index maps back to a
            // device key.
            val devicesKeys = options.keys.toTypedArray()

            dialogHost.showListDialog(
                    deviceStrings.filterNotNull().toList().toImmutableList(),
                    StartPlaybackHelperShowDeviceDialogClosure(devicesKeys, this, options, deviceStrings),
                title = if (mVod != null || mProgramInfo != null) {
                    Translation.swipeTitleDeviceSelection
                } else {
                    null
                },
                onCancel = { callback?.invoke() }
            )
        }

    }

    /**
     * Shows a dialog listing playback option a.k.a. the watchnow, bookmark and restart options for the
     * chosen device.
     */
    internal fun showPlaybackOptionsDialog(device: STB?, playbackOptions: ArrayList<PlaybackOption>?, deviceName: String?, chromecast: String?) {
        // A device without options ends with a streaming alert.
        if (playbackOptions == null || playbackOptions.size == 0) {
            callback?.invoke()
            showAlert(dialogHost, null, TrnKey.ERROR_STREAMING, callback)
            return
        }

        // A single option starts at once, without a dialog.
        if (playbackOptions.size == 1) {
            startPlayback(playbackOptions[0], device, chromecast)
        } else {
            val playbackOptionsStrings = playbackOptions.map {
                it.playBackOptionName
            }.toImmutableList()

            // The index refers to the list in the order it was built, for example resume before
            // restart.
            dialogHost.showListDialog(playbackOptionsStrings, { _, index ->
                startPlayback(playbackOptions[index], device, chromecastName = chromecast)

            }, title = deviceName, onCancel = {
                callback?.invoke()
            })
        }
    }

    /**
     * Starts the chosen playback option of the vod or programInfo. On a set-top box this is done with a
     * swipe request, otherwise the playback starts on this device or on the cast device.
     *
     * @param playbackOption Type of the button for the programInfo
     * @param stb the set-top box to play on, or null for this device or a cast device
     * @param chromecastName the name of the chosen cast device, if any
     */
    private fun startPlayback(playbackOption: PlaybackOption, stb: STB?, chromecastName: String? = null) {
        // A set-top box always takes the swipe path, for vods too. Otherwise a vod plays here or
        // on cast, and a program is played according to its option.
        val programInfo = mProgramInfo

        if (stb != null) {
            //STB present. It is a STB playback
            callback?.invoke()
            performSwipeRequest(playbackOption, stb)

        } else if (mVod != null) {
            //playback of a VodDetail
            watchOnThisDevice(if (playbackOption == PlaybackOption.VOD_BOOKMARK) mSwipeBookmark else 0, chromecastName)
        } else if (programInfo != null) {
            callback?.invoke()
            when (playbackOption) {
                PlaybackOption.LIVE -> {
                    // The channel comes from the schedule's channel id. If no channel is found,
                    // nothing happens beyond the callback already invoked.
                    val currentChannel = TVChannelManager.getCurrentChannel(programInfo.schedule?.channelId)
                    if (currentChannel != null) {
                        //getting a livestream from epgRequest
                        PlaybackInfoRequest().channel(currentChannel).responseListener { playbackInfo ->
                            if (!isChromecastConnected() && chromecastName == null) {
                                val intent: Intent = IntentResolver.getIntentForPlayback(playbackInfo)
                                if (mFromBanner) {
                                    // Live puts false into FROM_BANNER, while replay, recording
                                    // and vod put true.
                                    intent.putExtra("FROM_BANNER", false)
                                }
                                mActivity?.startActivity(intent)
                            } else {
                                startChromeCast(playbackInfo, dialogHost = dialogHost)
                            }
                        }.failureListener { error ->
                            showAlert(dialogHost, error, TrnKey.ERROR_STREAMING, this.callback)
                        }.get()
                    }
                }

            //Flashback
                PlaybackOption.FLASHBACK, PlaybackOption.FLASHBACK_BOOKMARK -> {

                    // Replay needs the epg detail of this program and schedule, and fromBookmark
                    // tells the replay request whether to resume.
                    EpgDetailRequest().program(programInfo.program.programId).schedule(programInfo.schedule?.scheduleId).responseListener { epgDetail ->

                        val fromBookmark = playbackOption == PlaybackOption.FLASHBACK_BOOKMARK

                        //on success get playbackinfo and get a new one for a replay
                        PlaybackInfoRequest().replay(epgDetail).fromBookmark(fromBookmark).responseListener { playbackInfo ->
                            if (!isChromecastConnected() && chromecastName == null) {
                                val intent: Intent = IntentResolver.getIntentForPlayback(playbackInfo)
                                if (mFromBanner) {
                                    intent.putExtra("FROM_BANNER", true)
                                }
                                mActivity?.startActivity(intent)
                            } else {
                                startChromeCast(playbackInfo, dialogHost)
                            }
                        }.failureListener(StartPlaybackHelperStartPlaybackClosure2x2(this@StartPlaybackHelper)).get()
                    }.failureListener { error ->
                        showAlert(dialogHost, error, TrnKey.ERROR_STREAMING, this.callback)
                    }.get()

                }
            //Recordings
                PlaybackOption.RECORDING, PlaybackOption.RECORDING_BOOKMARK -> {
                    // Unlike replay, this epg detail is requested by program only. mRecording and
                    // the returned detail are both force-unwrapped, so mRecording must be set
                    // here.
                    val fromBookmark = playbackOption == PlaybackOption.RECORDING_BOOKMARK

                    EpgDetailRequest().program(programInfo.program.programId).responseListener { epgDetail ->

                        PlaybackInfoRequest().recording(mRecording!!).replay(epgDetail!!).fromBookmark(fromBookmark).responseListener { playbackInfo ->
                            if (!isChromecastConnected() && chromecastName == null) {
                                val intent = IntentResolver.getIntentForPlayback(playbackInfo)
                                if (mFromBanner) {
                                    intent.putExtra("FROM_BANNER", true)
                                }
                                mActivity?.startActivity(intent)
                            } else {
                                startChromeCast(playbackInfo, dialogHost)
                            }
                        }.failureListener(StartPlaybackHelperStartPlaybackClosure4x2(this@StartPlaybackHelper)).get()
                    }.failureListener { error ->
                        showAlert(dialogHost, error, TrnKey.ERROR_STREAMING, this.callback)
                    }.get()
                }
                //VOD
                PlaybackOption.VOD, PlaybackOption.VOD_BOOKMARK -> {
                    // VOD options are built only on the vod path, and there start() sets mVod, so
                    // the vod branch above is taken.
                    assertInDebug()
                }
            }
        }
    }

    /**
     * Returns the channel id belonging to the playback option.
     */
    private fun getChannelId(option: PlaybackOption): String? {
        // used for the swipe log
        val programInfo = mProgramInfo
        // LIVE needs a schedule. Flashback may give null, and recording reads the channel from
        // mRecording, which must be set.
        val schedule = programInfo?.schedule

        return when {
            option == PlaybackOption.LIVE && schedule != null -> schedule.channelId

            option == PlaybackOption.FLASHBACK || option == PlaybackOption.FLASHBACK_BOOKMARK -> schedule?.channelId

            option == PlaybackOption.RECORDING || option == PlaybackOption.RECORDING_BOOKMARK -> mRecording!!
                    .recording.channel

            else -> null
        }
    }

    /**
     * Schedule id for the swipe log, chosen the same way as getChannelId. For a recording it is
     * the recording's own schedule.
     */
    private fun getScheduleId(option: PlaybackOption): String? {
        // used for the swipe log
        val programInfo = mProgramInfo
        val schedule = programInfo?.schedule
        return when {
            option == PlaybackOption.LIVE && schedule != null -> schedule.scheduleId

            option == PlaybackOption.FLASHBACK || option == PlaybackOption.FLASHBACK_BOOKMARK -> schedule?.scheduleId
            option == PlaybackOption.RECORDING || option == PlaybackOption.RECORDING_BOOKMARK -> mRecording!!.recording.schedule

            else -> null
        }
    }

    /**
     * Swipes the playback to [stb] with a [SwipeRequest]. The asset depends on the [PlaybackOption]:
     *
     * - live: the channel, [AssetType.CHANNEL]
     * - flashback: the schedule, [AssetType.SCHEDULE]
     * - recording: the recording, [AssetType.RECORDING]
     * - vod: the vod, [AssetType.VOD]
     *
     * The swipe is logged, and if the request fails an alert dialog is shown.
     */
    private fun performSwipeRequest(option: PlaybackOption, stb: STB) = requestScope.launch {
        val channelId = getChannelId(option)
        val scheduleId = getScheduleId(option)

        // Only options flagged fromBookmark send a position. Null is logged as 0.
        val bookmark: Long? = if (option.fromBookmark) mSwipeBookmark else null

        // Missing data aborts the coroutine before the swipe: no request, no log and no alert.
        // callback was already invoked in startPlayback.
        val (assetId, assetType, title) = when (option) {
            PlaybackOption.LIVE -> {
                val schedule = assertNotNull(mProgramInfo?.schedule) ?: return@launch
                val checkChannel = TVChannelManager.getCurrentChannel(schedule.channelId)
                Triple(schedule.channelId, AssetType.CHANNEL, checkChannel?.name)
            }
            PlaybackOption.FLASHBACK, PlaybackOption.FLASHBACK_BOOKMARK -> {
                val program = assertNotNull(mProgramInfo?.program) ?: return@launch
                val schedule = assertNotNull(mProgramInfo?.schedule) ?: return@launch
                Triple(schedule.scheduleId, AssetType.SCHEDULE, program.text.title)
            }
            PlaybackOption.RECORDING, PlaybackOption.RECORDING_BOOKMARK -> {
                val recording = assertNotNull(mRecording) ?: return@launch
                val recordingId = recording.recording.identifier
                // The program title takes precedence, and the recording's title is used when there
                // is no program.
                val recordingTitle = mProgramInfo?.program?.text?.title ?: recording.title
                Triple(recordingId, AssetType.RECORDING, recordingTitle)
            }
            PlaybackOption.VOD, PlaybackOption.VOD_BOOKMARK -> {
                val vod = assertNotNull(mVod) ?: return@launch
                val id = assertNotNull(vod.id) ?: return@launch
                Triple(id, AssetType.VOD, vod.title)
            }
        }

        // A failed swipe comes back as a Response.Error result rather than as an exception.
        val result = SwipeRequest.performSwipeRequest(stb.id, assetId, assetType, bookmark)
        // The swipe is logged both on success and on error. getErrorOrNull gives null on success.
        LogSwipe.swipe(
            option.swipeType,
            if (bookmark != null) bookmark else 0L,
            scheduleId, title ?: "",
            channelId = channelId,
            id = assetId,
            error = result.getErrorOrNull()
        )

        if (result is Response.Error) {
            showAlert(dialogHost, result.error, TrnKey.ERROR_SWIPE, this@StartPlaybackHelper.callback)
        }
    }

    /**
     * Plays the vod from [offset] on this device, or on the cast device when [chromecastName] is given.
     */
    private fun watchOnThisDevice(offset: Long, chromecastName: String? = null) {
        // Used only for vods. The cast device name is passed on so that the playback is routed to
        // cast.
        startPlayback(offset, chromecastName = chromecastName)
    }

    /**
     * Plays the vod, or its [trailer] when given, on this device or on the connected cast device.
     */
    @JvmOverloads
    fun startPlayback(offset: Long, trailer: VodTrailer? = null, chromecastName: String? = null) {
        // Trailers do not invoke callback up front; vods do.
        if (trailer == null) {
            callback?.invoke()
        }

        if (trailer != null) {
            // The trailer request also receives mVod, which may be null.
            PlaybackInfoRequest().vod(mVod).trailer(trailer = trailer).responseListener { playbackInfo ->
                if (!isChromecastConnected() && chromecastName == null) {
                    val intent: Intent = IntentResolver.getIntentForPlayback(playbackInfo)
                    if (mFromBanner) {
                        intent.putExtra("FROM_BANNER", true)
                    } // TODO Check this param
                    mActivity?.startActivity(intent)
                } else {
                    startChromeCast(playbackInfo, dialogHost)
                }
            }.failureListener { error ->
                showAlert(dialogHost, error, TrnKey.ERROR_STREAMING, this.callback)
            }.get()
        } else {
            // Only whether offset is positive reaches the request; the position value itself is
            // not passed.
            PlaybackInfoRequest().vod(mVod).fromBookmark(offset > 0).responseListener { playbackInfo ->
                if (!isChromecastConnected() && chromecastName == null) {
                    val intent: Intent = IntentResolver.getIntentForPlayback(playbackInfo)
                    if (mFromBanner) {
                        intent.putExtra("FROM_BANNER", true)
                    } // TODO Check this param
                    mActivity?.startActivity(intent)
                } else {
                    startChromeCast(playbackInfo, dialogHost)
                }
            }.failureListener { error ->
                showAlert(dialogHost, error, TrnKey.ERROR_STREAMING, this.callback)
            }.get()
        }
    }

    /**
     * Checks the channelId of the schedule in case it is live and tests from the rights fetched (see [getDeviceOptions]),
     *
     * - If there is a linear right, enables the linear option,
     * - depending on the playback type of the selected stb, check whether there is a linear blackout or not.
     *
     */
    private fun hasLinearRights(stb: STB?, rights: List<ChannelRights>?): Boolean {

        // Example: for a box whose channel has a DVB-C right but no linear right, and no box DVB-C
        // blackout, the result is true. For this device the same right gives false, because DVB-C
        // only applies to boxes.
        if (rights == null) {
            return false
        }

        val schedule = mProgramInfo?.schedule ?: return false
        val programInfo = mProgramInfo ?: return false
        val liveSchedule = schedule

        // Recordings never get the live option, and neither do schedules that are not live now.
        if (mFromRecordings || !liveSchedule.isLive) {
            // only a live schedule outside the recordings can be watched live
            return false
        }

        // Only the first right for the schedule's channel is checked.
        val right = rights.firstOrNull {
            it.channelId == liveSchedule.channelId
        } ?: return false

        if (right.hasLinearRight) {
            // normal right
            return if (stb == null) {
                !programInfo.isLinearBlackout
            } else {
                !programInfo.isStbLinearBlackout
            }
        } else if (right.hasDvbcRight && stb != null) {
            // dvbc right
            if (!programInfo.isStbDvbcBlackout) {
                return true
            }
        }
        return false
    }

    /**
     * Gives false when started from recordings or when the program has not aired yet. Otherwise
     * the blackout flag of the matching device type is checked, and then the schedule's replay
     * rights against the given rights.
     */
    private fun hasReplayRights(stb: STB?, rights: List<ChannelRights>?): Boolean {
        if (rights == null) {
            return false
        }

        val programInfo = mProgramInfo ?: return false
        val schedule = programInfo.schedule ?: return false

        if (mFromRecordings || schedule.hasNotYetAired) {
            return false
        } else {
            return if (stb == null) {
                if (programInfo.isReplayBlackout) {
                    return false
                }
                schedule.hasReplayRights(rights)
            } else {
                if (programInfo.isStbReplayBlackout) {
                    return false
                }
                return schedule.hasReplayRights(rights)
            }
        }
    }

    /**
     * Each setter returns this so the calls can be chained before start().
     */
    fun forcePlaybackOption(playbackOption: PlaybackOption?): StartPlaybackHelper {
        mPlaybackOption = playbackOption
        return this
    }

    /**
     * Stored in the companion object, so it replaces the activity for every helper. With null,
     * startActivity is skipped and no cast routes are listed.
     */
    fun setActivity(activity: Activity?): StartPlaybackHelper {
        mActivity = activity
        return this
    }

    fun setFromActionMethod(fromActionMethod: Boolean): StartPlaybackHelper {
        mFromActionMethod = fromActionMethod
        return this
    }

    fun setFromBanner(fromBanner: Boolean): StartPlaybackHelper {
        mFromBanner = fromBanner
        return this
    }

    fun setFromRecordings(fromRecordings: Boolean): StartPlaybackHelper {
        mFromRecordings = fromRecordings
        return this
    }

    fun setFromSeriesDetail(fromSeries: Boolean): StartPlaybackHelper {
        mFromSeriesDetail = fromSeries
        return this
    }

    fun setProgramInfo(programInfo: ProgramInfo?): StartPlaybackHelper {
        mProgramInfo = programInfo
        return this
    }

    /**
     * A preset recording wins over the one startEpg looks up.
     */
    fun setRecording(recording: RecordingGroup?): StartPlaybackHelper {
        mRecording = recording
        return this
    }

    fun setVod(vod: VodDetail?): StartPlaybackHelper {
        mVod = vod
        return this
    }

    /**
     * A trailer takes precedence over a vod and a program in start().
     */
    fun trailer(trailer: VodTrailer?): StartPlaybackHelper {
        mTrailer = trailer
        return this
    }

    companion object {

        /**
         * Shared by all instances. It is read for startActivity, for the media router, and in
         * checkRightsAndStart.
         */
        private var mActivity: Activity? = null
        /**
         * A null info does nothing. Otherwise the info is handed to the cast playback first, and a
         * missing stream type then ends in a streaming alert instead of starting the cast.
         */
        fun startChromeCast(playbackInfo: PlaybackInfo?, dialogHost: DialogHost) {

            if (playbackInfo == null){
                return
            }

            PlaybackHelperChromecast.setChromecastPlayback(playbackInfo)
            if (playbackInfo.streamType == null) {
                showAlert(dialogHost = dialogHost, errorResponse = null, TrnKey.ERROR_STREAMING)
            } else {
                ChromecastManager.startChromeCast(dialogHost)
            }
        }

        /**
         * Without a dialog host nothing happens. Inside the player activity, the player's current
         * playback info replaces the one passed in. The cast starts only through checkRights'
         * success lambda; a null info does nothing.
         */
        fun checkRightsAndStart(dialogHostHolder: DialogHostHolder, playbackInfo: PlaybackInfo?) {
            var playbackInfo = playbackInfo
            val dialogHost = assertNotNull(dialogHostHolder.dialogHost) ?: return

            if (mActivity is PlayerActivity) {
                if (PlaybackHelper.currentPlaybackInfo != null) {
                    playbackInfo = PlaybackHelper.currentPlaybackInfo
                }
            }

            playbackInfo?.checkRights(
                true,
                {
                    startChromeCast(it, dialogHost)
                },
                StartPlaybackHelperCompanionCheckRightsAndStartClosure2(dialogHost)
            )
        }

        /**
         * The message comes from the error code, falling back to defaultMessage, or to the general
         * error when that is null. Both buttons' handlers are built with the given callback.
         */
        internal fun showAlert(
            dialogHost: DialogHost, errorResponse: ErrorResponse?, defaultMessage: TrnKey?, callback: (() -> Unit)? = null
        ) {
            dialogHost.showAlertDialog(
                message = Translation.getError(errorResponse?.errorCode, defaultMessage ?: TrnKey.ERROR_GENERAL),
                onConfirm = StartPlaybackHelperCompanionShowAlertClosure(callback),
                cancelButtonText = Translation.popupBtnCancel,
                onCancel = StartPlaybackHelperCompanionShowAlertClosure2(callback)
            )
        }
    }
}
