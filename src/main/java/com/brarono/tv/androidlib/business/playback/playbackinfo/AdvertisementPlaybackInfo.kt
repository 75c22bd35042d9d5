/*
 * Describes an advertisement for the player. It marks itself as an advertisement and uses the
 * translated ad title as its display name. Every stream, asset, event, series and Chromecast-image
 * property returns null, so code that reads these values has to handle null for ads.
 */
package com.brarono.tv.androidlib.business.playback.playbackinfo

import be.brarono.models.AssetType
import be.brarono.models.StreamType
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.advertisement.AdvertisementResponse
import java.time.Instant

/**
 * Represents the required information to start a advertisement playback.
 */
class AdvertisementPlaybackInfo : PlaybackInfo() {

    override val isAdvertisement: Boolean
        get() = true

    /**
     * Must be assigned before it is read. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var advertisement: AdvertisementResponse

    override val displayName: String?
        get() = Translation.playerAdTitle

    override val streamType: StreamType?
        get() = null

    override val assetId: String?
        get() = null

    override val streamResourceId: String?
        get() = null

    override val assetDetailId: String?
        get() = null

    override val assetDetailType: AssetType?
        get() = null

    override val getBreakvertisementId: String?
        get() = null

    override val eventStartTime: Instant?
        get() = null

    override val eventEndTime: Instant?
        get() = null

    override val seriesId: String?
        get() = null

    override val seasonNumber: Int?
        get() = null

    override val episodeNumber: Int?
        get() = null

    override val chromecastImage: String?
        get() = null

    /**
     * Defaults to 0, and skippedAfter stays null, until the caller sets them.
     */
    var advertisementStartTime: Long = 0

    var skippedAfter: Long? = null
}
