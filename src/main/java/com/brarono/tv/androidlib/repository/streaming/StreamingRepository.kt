/*
 * Declares the streaming calls: starting a stream, requesting and committing assets, keeping the
 * stream alive, fetching manifests, next assets and ad breaks, and stopping it. One lazily created
 * StreamingRepositoryImpl serves as the shared instance. Every call suspends and returns a
 * Response typed with its result and ErrorResponse. All calls except startStream and
 * startChromeCastStream are keyed by a streamId.
 */
package com.brarono.tv.androidlib.repository.streaming

import be.brarono.models.PlatformType
import be.brarono.models.ResolutionType
import be.brarono.models.StreamAssetCommitRequestBody
import be.brarono.models.StreamAssetRequestBody
import be.brarono.models.StreamAssetResponse
import be.brarono.models.StreamGroupType
import be.brarono.models.StreamKeepAliveRequestBody
import be.brarono.models.StreamManifestResponse
import be.brarono.models.StreamNextAsset
import be.brarono.models.StreamOption
import be.brarono.models.StreamStartResponse
import be.brarono.models.StreamType

import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.advertisement.AdvertisementResponse
import com.brarono.tv.androidlib.data.common.maxAllowedResolution
import com.brarono.tv.androidlib.data.streaming.streamResolutionType
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.profile.ProfileRepository

interface StreamingRepository
{
	companion object
	{
		// Its getters supply the default profile and catalog ids for startStream.
		private val profileRepository = ProfileRepository.instance

		// The resolution cap comes from the globally allowed maximum rather than from a parameter.
		// purchaseId is sent as quoteId. When resumeFromLive is true the options list holds
		// RESUME_FROM_LIVE; otherwise it is empty.
		fun createStreamAssetRequest(
			streamType: StreamType,
			reserve: Boolean,
			resourceId: String,
			purchaseId: String?,
			resumeFromLive: Boolean
		): StreamAssetRequestBody =
			StreamAssetRequestBody(
				type = streamType,
				reserve = reserve,
				resource = resourceId,
				quoteId = purchaseId,
				maxResolution = ResolutionType.maxAllowedResolution.streamResolutionType,
				options = if (resumeFromLive) listOf(StreamOption.RESUME_FROM_LIVE) else listOf()
			)

		// Renaming the getter to instance avoids a JVM signature clash with the explicit
		// getInstance below. Both return the same lazily built object.
		@get:JvmName("instance")
		val instance: StreamingRepository by lazy { StreamingRepositoryImpl() }

		fun getInstance(): StreamingRepository = instance
	}

	// Default arguments are evaluated on each call, so the profile, catalog and device ids reflect
	// the state at call time. Any of them may be null.
	suspend fun startStream(
		unsafeProfileId: String? = profileRepository.getProfileId(),
		unsafeCatalogId: String? = profileRepository.getCatalogId(),
		group: StreamGroupType = StreamGroupType.MAIN,
		unsafeDeviceId: String? = UserPreferences.deviceId,
		deviceType: PlatformType = EnvironmentConfig.platform,
		asset: StreamAssetRequestBody?
	): Response<StreamStartResponse, ErrorResponse>

	suspend fun getAsset(
		streamId: String, body: StreamAssetRequestBody
	): Response<StreamAssetResponse, ErrorResponse>

	suspend fun getBreakvertisement(
		streamId: String, manifestId: String
	): Response<List<AdvertisementResponse>, ErrorResponse>

	suspend fun updateKeepAlive(
		streamId: String, body: StreamKeepAliveRequestBody
	): Response<Unit, ErrorResponse>

	suspend fun startReservedStream(
		streamId: String, manifestId: String, body: StreamAssetCommitRequestBody
	): Response<Unit, ErrorResponse>

	suspend fun stopStream(streamId: String): Response<Unit, ErrorResponse>

	suspend fun getManifest(
		streamId: String, manifestId: String
	): Response<StreamManifestResponse, ErrorResponse>

	suspend fun getStreamNextAsset(
		streamId: String, manifestId: String
	): Response<StreamNextAsset, ErrorResponse>

	suspend fun startChromeCastStream(
		deviceId: String
	): Response<StreamStartResponse, ErrorResponse>
}
