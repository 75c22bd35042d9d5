/*
 * Describes one playable item and derives its DRM and player-policy values from the stream
 * manifest. Each of those getters reads `manifest` on every call and falls back to null or false
 * until module code sets it. Subclasses supply the identity, stream, schedule and autoplay values,
 * and most defaults here return null or false. Bookmarks resolve only after `setBookmarkAssetInfo`
 * has stored a type and id; until then `position` comes from `customPosition` alone. `checkRights`
 * and `requestLatestBookmark` succeed at once with this instance unless a subclass overrides them.
 */
package com.brarono.tv.androidlib.business.playback.playbackinfo

import be.brarono.models.AssetType
import be.brarono.models.BookmarkElement
import be.brarono.models.Schedule
import be.brarono.models.StreamManifestResponse
import be.brarono.models.StreamPlayerPolicy
import be.brarono.models.StreamType

import com.brarono.tv.androidlib.business.history.BookmarkManager
import com.brarono.tv.androidlib.business.playback.AutoplayFlags
import com.brarono.tv.androidlib.business.playback.PlaybackStartAction
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import com.brarono.tv.androidlib.data.history.canContinueWatching
import com.brarono.tv.androidlib.util.thread.ThreadHelper

import java.io.Serializable
import java.time.Instant

import kotlinx.coroutines.CoroutineScope

abstract class PlaybackInfo : Serializable {

    /**
     * The error responses and the coroutine scope live in the companion, so every subclass
     * instance shares one copy of each instead of building its own.
     */
    companion object {
        @JvmStatic
        protected val noRightsErrorResponse: ErrorResponse = ErrorResponse(TrnKey.ERROR_NO_RIGHTS)

        @JvmStatic
        protected val noRightsVodErrorResponse: ErrorResponse = ErrorResponse(TrnKey.ERROR_NO_PLAY_RIGHTS_VOD)

        @JvmStatic
        protected val requestScope: CoroutineScope = ThreadHelper.provideMainScope()
    }

    /**
     * The setter is internal, so only module code can attach a manifest, and the getters below see
     * a replacement on their next read.
     */
    var manifest: StreamManifestResponse? = null
        internal set

    val manifestUrl: String?
        get() = manifest?.url

    val manifestDrmEnabled: Boolean
        get() = manifest?.drm ?: false

    val drmAuthToken: String?
        get() = manifest?.drmAuthToken

    val drmAssetId: String?
        get() = manifest?.assetId

    val drmSessionId: String?
        get() = manifest?.drmSessionId

    /**
     * Gives the same answer as `manifestDrmEnabled`, so a missing manifest counts as no DRM.
     */
    fun hasDrm(): Boolean {
        return manifest?.drm ?: false
    }

    private val playerPolicy: StreamPlayerPolicy?
        get() = manifest?.playerPolicy

    val playerPolicyHideAudioSelection: Boolean
        get() = playerPolicy?.hideAudioSelection ?: false

    val isDvbc: Boolean
        get() = streamType == StreamType.DVBC

    abstract val displayName: String?
    abstract val assetId: String?
    abstract val assetDetailId: String?
    open val assetDetailType: AssetType? get() = null
    abstract val getBreakvertisementId: String?
    abstract val streamType: StreamType?
    abstract val streamResourceId: String?
    open val streamId: String? get() = null
    abstract val chromecastImage: String?
    abstract val eventStartTime: Instant?
    abstract val eventEndTime: Instant?

    abstract val seriesId: String?
    abstract val seasonNumber: Int?
    abstract val episodeNumber: Int?

    open val schedule: Schedule? get() = null
    open val scheduleId: String? get() = null
    open val programId: String? get() = null
    open val channelId: String? get() = null
    open val channelName: String? get() = null

    open val assetIdAutoplay: String? get() = null
    open val assetTypeAutoplay: AssetType? get() = null

    open val isAdvertisement: Boolean get() = false
    open val isLive: Boolean get() = false
    open val isOpenEnded: Boolean get() = false
    open val isTrailer: Boolean get() = false
    open val isAdult: Boolean get() = false

    /**
     * The adult flag starts as true and keeps that value until `setBookmarkAssetInfo` replaces it
     * together with the type and id.
     */
    private var bookmarkAssetType: AssetType? = null
    private var bookmarkAssetId: String? = null
    private var bookmarkIsAdultAsset = true
    /**
     * When this is non-null it takes precedence over the stored bookmark in `position`.
     */
    var customPosition: Long? = null

    /**
     * Autoplay is off by default, and a subclass must override this to allow it for any flags.
     */
    open fun autoplayAllowedForAssetType(flags: AutoplayFlags): Boolean = false

    open fun requestLatestBookmark(response: ResponseListener<PlaybackInfo>?) {
        response?.onSuccess(this)
    }

    /**
     * The default ignores both `requestLatestBookmark` and `errorListener` and reports success
     * synchronously, and a null listener means nobody is notified.
     */
    open fun checkRights(
        requestLatestBookmark: Boolean,
        responseListener: ResponseListener<PlaybackInfo>?,
        errorListener: ErrorListener
    ) {
        responseListener?.onSuccess(this)
    }

    open val playbackStartAction: PlaybackStartAction?
        get() = PlaybackStartAction.PLAY

    //
    // Bookmarks
    //

    fun setBookmarkAssetInfo(type: AssetType, id: String, isAdultAsset: Boolean) {
        bookmarkAssetType = type
        bookmarkAssetId = id
        bookmarkIsAdultAsset = isAdultAsset
    }

    /**
     * For example, a `customPosition` of 5000 yields 5000 whatever the bookmark holds; with it
     * null, the result is the bookmark's position, or null when there is no bookmark.
     */
    val position: Long?
        get() = customPosition ?: bookmark?.position

    /**
     * `bookmark` may be null here, so this relies on the `canContinueWatching` extension accepting
     * a nullable receiver.
     */
    fun canContinueWatching(): Boolean {
        return bookmark.canContinueWatching()
    }

    /**
     * The getter asks `BookmarkManager` afresh on every access and caches nothing, and it returns
     * null while either the type or the id is unset.
     */
    protected open val bookmark: BookmarkElement?
        get() {
            val type = bookmarkAssetType ?: return null
            val id = bookmarkAssetId ?: return null

            return BookmarkManager.getCurrentBookmark(type, id, bookmarkIsAdultAsset)
        }
}
