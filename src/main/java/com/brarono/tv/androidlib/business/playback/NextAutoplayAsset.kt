/*
 * Describes the asset now playing together with the asset to autoplay after it, in three forms:
 * recording, replay and VOD. Each form narrows playbackInfo to its own PlaybackInfo subtype. Each
 * also adds the detail the next item needs: EPG detail for recordings and replays, plus the
 * recording group for recordings, and VOD detail for VOD. Because the interface is sealed, a when
 * over it can cover all three forms without an else branch.
 */
package com.brarono.tv.androidlib.business.playback

import be.brarono.models.AssetType
import com.brarono.tv.androidlib.business.epg.EpgDetail
import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.RecordingPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.ReplayPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.VodPlaybackInfo
import com.brarono.tv.androidlib.business.vod.VodDetail
import com.brarono.tv.androidlib.data.recording.RecordingGroup
import java.io.Serializable

/**
 * Java serialization of an instance only succeeds if every property value it holds is serializable
 * too.
 */
sealed interface NextAutoplayAsset : Serializable {

    val currentAssetId: String
    val currentAssetType: AssetType
    /**
     * Each form overrides this with a narrower type, so code that holds a specific form reads it
     * without a cast.
     */
    val playbackInfo: PlaybackInfo
    val nextAssetId: String
    val nextAssetType: AssetType

    /**
     * The only form that also carries a RecordingGroup alongside the next EPG detail.
     */
    data class Recording(
        override val currentAssetId: String,
        override val currentAssetType: AssetType,
        override val playbackInfo: RecordingPlaybackInfo,
        override val nextAssetId: String,
        override val nextAssetType: AssetType,
        val nextEpgDetail: EpgDetail,
        val recordingGroup: RecordingGroup,
    ) : NextAutoplayAsset

    data class Replay(
        override val currentAssetId: String,
        override val currentAssetType: AssetType,
        override val playbackInfo: ReplayPlaybackInfo,
        override val nextAssetId: String,
        override val nextAssetType: AssetType,
        val nextEpgDetail: EpgDetail,
    ) : NextAutoplayAsset

    data class Vod(
        override val currentAssetId: String,
        override val currentAssetType: AssetType,
        override val playbackInfo: VodPlaybackInfo,
        override val nextAssetId: String,
        override val nextAssetType: AssetType,
        val nextVodDetail: VodDetail,
    ) : NextAutoplayAsset
}
