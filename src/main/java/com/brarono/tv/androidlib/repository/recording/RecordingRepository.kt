/*
 * Declares the suspend operations for reading recordings and for creating, updating and deleting
 * subscriptions and recordings, each returning a Response that holds either the result or an
 * error. The companion object builds one RecordingRepositoryImpl lazily and exposes it through the
 * interface type.
 */
package com.brarono.tv.androidlib.repository.recording

import be.brarono.models.Recording
import be.brarono.models.RecordingOptions
import be.brarono.models.Subscription
import be.brarono.models.SubscriptionContainer
import be.brarono.models.SubscriptionType

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.recording.RecordingGroup
import com.brarono.tv.androidlib.data.recording.RecordingList
import com.brarono.tv.androidlib.data.util.Response

interface RecordingRepository {

	/**
	 * Unlike the other methods, failures come back as GetAllRecordingsError, so callers can tell
	 * STB, network and cache failures apart.
	 */
	suspend fun getRecordingsForAllDevices(): Response<RecordingList, GetAllRecordingsError>
	suspend fun getRecordingsForDevice(deviceId: String): Response<RecordingList, ErrorResponse>
	suspend fun createSubscription(
		deviceId: String,
		subscriptionType: SubscriptionType,
		assetId: String,
		channelId: String,
		recordingOptions: RecordingOptions,
		logTitle: String,
		logRecordingType: String
	): Response<SubscriptionContainer, ErrorResponse>
	suspend fun deleteSubscription(
		deviceId: String,
		subscriptionType: SubscriptionType,
		assetId: String,
		channelId: String,
		logTitle: String
	): Response<SubscriptionContainer, ErrorResponse>
	suspend fun updateRecording(
		deviceId: String,
		recordingGroup: RecordingGroup,
		logTitle: String
	): Response<Recording, ErrorResponse>
	suspend fun updateSubscription(
		deviceId: String,
		subscriptionType: SubscriptionType,
		body: Subscription,
		logTitle: String
	): Response<Subscription, ErrorResponse>
	/**
	 * Because clearCache has a default and comes before logTitle, callers that omit it must pass
	 * logTitle by name.
	 */
	suspend fun deleteRecording(
		recordingGroup: RecordingGroup,
		clearCache: Boolean = true,
		logTitle: String
	): Response<Recording, ErrorResponse>
	suspend fun deleteRecordings(
		deviceId: String,
		programIds: List<String>,
		seasonIds: List<String>,
		seriesIds: List<String>,
		channelIds: List<String>
	): Response<List<Recording>, ErrorResponse>

	companion object {
		// Kotlin's default lazy mode is synchronized, so every thread gets the same instance,
		// created on first access.
		private val lazyInstance: RecordingRepositoryImpl by lazy {
			RecordingRepositoryImpl()
		}
		// Without this JvmName, the generated Java getter getInstance() would clash with the
		// explicit getInstance() below.
		@get:JvmName("instance")
		val instance: RecordingRepository
			get() = lazyInstance

		fun getInstance(): RecordingRepository = instance

		// Because the interface is sealed, a when over it is exhaustive, and only NetworkError
		// carries an ErrorResponse.
		sealed interface GetAllRecordingsError {
			data object NoStbsError: GetAllRecordingsError
			class NetworkError(val error: ErrorResponse): GetAllRecordingsError
			data object CacheRetrievalFailed: GetAllRecordingsError
		}
	}
}
