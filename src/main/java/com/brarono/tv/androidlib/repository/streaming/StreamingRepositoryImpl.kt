/*
 * Wraps the streaming remote data source with stream-session logic: starting and stopping streams,
 * fetching assets, manifests, next assets and break ads, and sending keep-alives. Each call goes
 * to the remote data source, and the returned Response is then post-processed with map and
 * onError. Ads whose action is not allowed are dropped, a zero keepalive is replaced by a global
 * default, and failures are logged through Log and PlaybackHelper. Package and DRM types are fixed
 * once from the configured environment and sent in the startStream request body.
 */
package com.brarono.tv.androidlib.repository.streaming

import androidx.annotation.VisibleForTesting

import be.brarono.models.PlatformType
import be.brarono.models.StreamAdvertisement
import be.brarono.models.StreamAssetCommitRequestBody
import be.brarono.models.StreamAssetRequestBody
import be.brarono.models.StreamAssetResponse
import be.brarono.models.StreamDrmType
import be.brarono.models.StreamGroupType
import be.brarono.models.StreamKeepAliveRequestBody
import be.brarono.models.StreamManifestResponse
import be.brarono.models.StreamNextAsset
import be.brarono.models.StreamPackageType
import be.brarono.models.StreamStartRequestBody
import be.brarono.models.StreamStartResponse

import com.brarono.tv.androidlib.business.playback.PlaybackHelper
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.advertisement.AdvertisementResponse
import com.brarono.tv.androidlib.data.librarysettings.Environment
import com.brarono.tv.androidlib.data.page.ActionFilter
import com.brarono.tv.androidlib.data.player.Originator
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.data.util.onError
import com.brarono.tv.androidlib.datasource.streaming.StreamingRemoteDataSource
import com.brarono.tv.androidlib.streaming.isAllowed
import com.brarono.tv.util.assertNotNull
import com.brarono.tv.util.log.Log

import kotlinx.coroutines.Dispatchers

/**
 * Holds no per-stream state of its own; the only shared state it touches is PlaybackHelper's
 * current stream, which stopStream clears on failure.
 */
class StreamingRepositoryImpl : StreamingRepository {

    companion object {
        private val TAG = StreamingRepositoryImpl::class.java.simpleName

        /**
         * Evaluated once when the companion initialises, using an identity comparison on the
         * environment: OPTIPEDIA gets HLS, every other environment gets DASH.
         */
        private val packageType: StreamPackageType = if (EnvironmentConfig.environment === Environment.OPTIPEDIA) {
            StreamPackageType.HLS
        } else {
            StreamPackageType.DASH
        }

        /**
         * Paired with packageType: OPTIPEDIA streams request no DRM (null), all other environments
         * request Widevine.
         */
        private val drmType: StreamDrmType? = if (EnvironmentConfig.environment === Environment.OPTIPEDIA) {
            null
        } else {
            StreamDrmType.WIDEVINE
        }

        /**
         * Keeps an ad when it has no action at all, or when its action passes isAllowed. For
         * example, three ads with actions null, allowed and disallowed leave the first two.
         */
        fun List<StreamAdvertisement>.filterInvalidActions(): List<StreamAdvertisement> {
            return this
                .filter {
                    val action = it.action

                    action === null || action.isAllowed
                }
        }

        /**
         * Applies the same null-or-allowed rule as filterInvalidActions, but to the
         * AdvertisementResponse type produced by getBreakvertisement.
         */
        @VisibleForTesting
        internal fun filterOutAdsWithInvalidAction(advertisements: List<AdvertisementResponse>) : List<AdvertisementResponse> {
            return advertisements.filter {
                val action = it.action

                action === null || action.isAllowed
            }
        }
    }

    private val remoteDataSource: StreamingRemoteDataSource = StreamingRemoteDataSource(dispatcher = Dispatchers.IO)

    override suspend fun getAsset(streamId: String, body: StreamAssetRequestBody): Response<StreamAssetResponse, ErrorResponse> {
        // A fresh action filter with the current device's defaults is built per call and sent with
        // the request.
        val actions = ActionFilter().addDefaultForCurrentDevice()

        return remoteDataSource.getAsset(streamId, actions, body)
            .map {
                // Only the success value is rewritten; on error the filtering is skipped and the
                // failure is logged under the START_STREAM originator.
                val validAds = it.advertisements.filterInvalidActions()

                it.copy(advertisements = validAds)
            }
            .onError {
                Log.d(TAG, "getAsset() on stream ${streamId} failed: $it")

                PlaybackHelper.logError(Originator.START_STREAM, it)
            }
    }

    /**
     * Converts each break ad to an AdvertisementResponse first, then drops those with disallowed
     * actions, so callers never see an ad they cannot act on.
     */
    override suspend fun getBreakvertisement(streamId: String, manifestId: String): Response<List<AdvertisementResponse>, ErrorResponse> {
        return remoteDataSource.getBreakvertisement(streamId, manifestId)
            .map { it.map { ad -> AdvertisementResponse.fromStreamBreakvertisement(ad) } }
            .map { filterOutAdsWithInvalidAction(it) }
    }

    /**
     * This and the following three methods pass results through unchanged, with no logging or
     * filtering.
     */
    override suspend fun getManifest(streamId: String, manifestId: String): Response<StreamManifestResponse, ErrorResponse> {
        return remoteDataSource.getManifest(streamId, manifestId)
    }

    override suspend fun getStreamNextAsset(streamId: String, manifestId: String): Response<StreamNextAsset, ErrorResponse> {
        return remoteDataSource.getStreamNextAsset(streamId, manifestId)
    }

    override suspend fun updateKeepAlive(streamId: String, body: StreamKeepAliveRequestBody): Response<Unit, ErrorResponse> {
        return remoteDataSource.updateKeepAlive(streamId, body)
    }

    override suspend fun startReservedStream(streamId: String, manifestId: String, body: StreamAssetCommitRequestBody): Response<Unit, ErrorResponse> {
        return remoteDataSource.startReservedStream(streamId, manifestId, body)
    }

    override suspend fun startStream(
        unsafeProfileId: String?,
        unsafeCatalogId: String?,
        group: StreamGroupType,
        unsafeDeviceId: String?,
        deviceType: PlatformType,
        asset: StreamAssetRequestBody?
    ): Response<StreamStartResponse, ErrorResponse> {
        // Missing ids return an empty ErrorResponse before any network call, and the onError
        // logging below does not run for them.
        val catalogId = assertNotNull(unsafeCatalogId) ?: return Response.Error(ErrorResponse())
        val profileId = assertNotNull(unsafeProfileId) ?: return Response.Error(ErrorResponse())
        val deviceId = assertNotNull(unsafeDeviceId) ?: return Response.Error(ErrorResponse())

        val body = StreamStartRequestBody(
            profileId = profileId,
            group = group,
            device = deviceId,
            deviceType = deviceType,
            packageType = packageType,
            drmType = drmType,
            asset = asset,
            catalogId = catalogId
        )

        val actions = ActionFilter().addDefaultForCurrentDevice()

        return remoteDataSource.startStream(actions, body)
            .map {
                Log.d(TAG, "startStream() success, id: ${it.sid}, timeout: ${it.keepalive}ms")

                // A keepalive of 0 is treated as unset. For example, 0 becomes
                // GlobalSettingsManager.defaultKeepaliveTimeout, while 30000 stays 30000.
                it.copy(keepalive = if (it.keepalive == 0) GlobalSettingsManager.defaultKeepaliveTimeout else it.keepalive)
            }
            .onError {
                Log.d(TAG, "startStream() error: $it")

                // Unauthorized failures are still written to the debug log but are not reported to
                // PlaybackHelper.
                if (!it.isStatusCodeUnauthorized()) {
                    PlaybackHelper.logError(Originator.START_STREAM, it)
                }
            }
    }

    override suspend fun stopStream(streamId: String): Response<Unit, ErrorResponse> {
        return remoteDataSource.stopStream(streamId)
            .onError {
            Log.d(TAG, "stopStream() for ${streamId} failed: $it")

            PlaybackHelper.logError(Originator.STOP_STREAM, it)
            // Clears the current stream only on failure; a successful stop leaves PlaybackHelper's
            // current stream unchanged here.
            PlaybackHelper.setCurrentStream(null)
        }
    }

    /**
     * Goes through startStream, so the same null checks, package and DRM choice, and keepalive
     * defaulting apply.
     */
    override suspend fun startChromeCastStream(deviceId: String): Response<StreamStartResponse, ErrorResponse> {
        return startStream(group = StreamGroupType.MAIN, unsafeDeviceId = deviceId, deviceType = PlatformType.CHROMECAST, asset = null)
    }
}
