/*
 * Sends a swipe command asking for an asset to be played, then polls the command's status until it
 * succeeds, fails or the poll deadline passes. performSwipeRequest builds the request body from
 * the asset, the bookmark and the current profile's catalog and profile IDs. It posts that body
 * and, on success, hands the returned command to startPollingCommandResult. Polling calls itself
 * again after each PENDING reply, waiting longer each time. An error from either API call is
 * returned as a Response.Error.
 */
package com.brarono.tv.androidlib.core.swipe

import be.brarono.models.AssetType
import be.brarono.models.CommandStatus
import be.brarono.models.SwipeActionPlay
import be.brarono.models.SwipeActionRequestBody
import be.brarono.models.SwipeActionResponse

import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.api.ApiRepository
import com.brarono.tv.androidlib.repository.profile.ProfileRepository
import com.brarono.tv.androidlib.util.extensions.toDurationMs
import com.brarono.tv.util.log.Log

import java.time.Duration
import java.time.Instant

import kotlinx.coroutines.delay

/**
 * This object handles the communication to start a swipe and polls the result until the command is executed
 */
object SwipeRequest {

    private val TAG = this::class.java.simpleName

    private val profileRepository = ProfileRepository.getInstance()
    private val apiRepository = ApiRepository.getInstance()

    /**
     * Sends the swipe request and starts the polling to the command result
     *
     * @param deviceId The ID of the device we are on
     * @param assetId The ID of the asset to play
     * @param assetType The Asset Type of the asset to play
     * @param bookmark The position at which the asset needs to start to play
     */
    suspend fun performSwipeRequest(
        deviceId: String, assetId: String, assetType: AssetType, bookmark: Long?
    ): Response<SwipeActionResponse, ErrorResponse> {
        val body = getBody(assetType, assetId, bookmark)

        when (val response = apiRepository.swipe(deviceId, body)) {
            is Response.Error -> return response
            is Response.Success -> {
                // The deadline is fixed once, before the first poll, by reading the timeout
                // setting as milliseconds from now.
                val pollTimeout = DateUtil.currentInstant()
                    .plusMillis(GlobalSettingsManager.swipePollTimeout.toLong())
                val pollIncrement = GlobalSettingsManager.swipePollIncrement.toDurationMs()

                // Delay and increment start equal, so the waits grow linearly: with a 500 ms
                // increment they are 500, 1000, 1500 ms and so on.
                return startPollingCommandResult(
                    response.data,
                    pollIncrement,
                    pollIncrement,
                    pollTimeout
                )
            }
        }
    }

    private fun getBody(
        assetType: AssetType, assetId: String, bookmark: Long?
    ): SwipeActionRequestBody {
        // The initiator is this device's name, and the catalog and profile IDs are read from the
        // profile repository at call time.
        return SwipeActionRequestBody(
            initiator = DeviceUtil.deviceName,
            play = SwipeActionPlay(
                type = assetType,
                id = assetId,
                bookmark = bookmark,
                catalogId = profileRepository.getCatalogId(),
                profileId = profileRepository.getProfileId()
            )
        )
    }

    private suspend fun startPollingCommandResult(
        swipeActionResponse: SwipeActionResponse,
        pollDelay: Duration,
        pollDelayIncrement: Duration,
        pollTimeout: Instant
    ): Response<SwipeActionResponse, ErrorResponse> {
        val commandId = swipeActionResponse.id

        when (val response = apiRepository.getSwipeResponse(commandId)) {
            is Response.Error -> return Response.Error(response.error)
            is Response.Success -> {
                Log.d(TAG, "Command state: ${response.data.status}, error: ${response.data.errorCode}")

                // Only PENDING falls through to the deadline check and the next poll; the other
                // two statuses end polling at once.
                when (response.data.status) {
                    CommandStatus.PENDING -> delay(pollDelay.toMillis())
                    // Success returns the original swipe response carrying the command ID, not the
                    // status reply.
                    CommandStatus.SUCCESS -> return Response.Success(swipeActionResponse)
                    // The server's error code is wrapped in an ErrorResponse as it is.
                    CommandStatus.FAILED -> return Response.Error(ErrorResponse(response.data.errorCode))
                }
            }
        }

        // Checked only after a PENDING reply and its wait, so the last wait may run past the
        // deadline, and one status request is made even with a zero timeout.
        if (DateUtil.currentInstant() >= pollTimeout) {
            return Response.Error(ErrorResponse("Swipe polling timed out!"))
        }

        // Each call adds the increment to the delay while keeping the command and the deadline
        // unchanged.
        return startPollingCommandResult(
            swipeActionResponse,
            pollDelay.plus(pollDelayIncrement),
            pollDelayIncrement,
            pollTimeout
        )
    }

}
