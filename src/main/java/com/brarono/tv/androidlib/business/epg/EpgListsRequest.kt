/*
 * Gathers channel rights, the filtered channel list and recordings for the EPG lists into a single
 * EpgListsResponse. The chain runs in a fixed order: get() fetches all channel rights,
 * getRemainingData() picks this device's rights and requests the channels, and getRecording() then
 * adds recordings and reports success. A failure in the rights or channel step goes to the error
 * listener. A failure to load recordings still reports success, just without recordings.
 */
package com.brarono.tv.androidlib.business.epg

import be.brarono.models.Adult

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.business.recordings.RecordingsRequest
import com.brarono.tv.androidlib.core.epg.AllChannelRightsRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.util.thread.ThreadHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/*
 * This request will get channel rights, channels and recordings for the EPG lists
 */
class EpgListsRequest : BusinessRequest<EpgListsResponse>() {

    private val mResponse: EpgListsResponse
    private val requestScope: CoroutineScope = ThreadHelper.provideMainScope()

    /**
     * These flags are read when the channel filter is built, so set them before get().
     */
    private var mReplay: Boolean = false
    private var mAdult: Boolean = false

    init { mResponse = EpgListsResponse() }

    // region TV Channels

    private fun getRemainingData(rights: List<ChannelRightHolder>?) {
        // Every holder whose box id equals this device's id overwrites myChannelRights, so the
        // last match wins. With null rights, nothing is set, and null is still passed to the
        // filter.
        rights?.forEach { holder ->
            if (holder.box?.id == UserPreferences.deviceId) {
                mResponse.myChannelRights = holder.channelRights
            }
        }

        // Get channels
        TVChannelManager.retrieveAndGetChannels(
            filterConfig = TVChannelManager.ChannelFilterConfiguration(
                includeAdultChannels = mAdult,
                adultFavorites = if (mAdult) Adult.ANY else Adult.FALSE,
                allChannelRights = rights,
                playRights = if (mReplay) UserPreferences.playRightsReplay
                else UserPreferences.playRightsLinear
            ),
            successListener = {
                mResponse.channels = it
                getRecording()
            },
            failureListener = object : ErrorListener() {
                override fun onError(error: ErrorResponse) {
                    // A channel failure stops the chain here, and recordings are not requested.
                    mErrorListener.onError(error)
                }
            }
        )
    }

    // endregion

    // region Recordings
    private fun getRecording() {
        val mainRequest = this
        val request = RecordingsRequest()
            .failureListener(object : ErrorListener() {
                // A recordings failure still reports success, with channels and rights filled in
                // and recordings left unset.
                override fun onError(error: ErrorResponse) {
                    mListener?.onSuccess(mResponse)
                }
            })
            .responseListener { recordingList ->
                mainRequest.mResponse.recordings = recordingList
                mainRequest.mListener?.onSuccess(mainRequest.mResponse)
            }
        request.get()
    }

    // endregion
    override fun get() {
        // The rights request runs in a coroutine on requestScope. The rest of the chain continues
        // from callbacks.
        requestScope.launch {
            val request = AllChannelRightsRequest()
            val result = request.execute()
            when (result) {
                is Response.Success -> {
                    // The full rights list is stored as-is; getRemainingData() picks out this
                    // device's entry and passes the list to the channel filter.
                    mResponse.allChannelRights = result.data
                    getRemainingData(result.data)
                }
                is Response.Error -> {
                    mErrorListener.onError(result.error)
                }
            }
        }
    }

    /**
     * When true, adult channels are included and adult favorites use Adult.ANY instead of
     * Adult.FALSE.
     */
    fun includeAdultChannels(adult: Boolean): EpgListsRequest {
        this.mAdult = adult
        return this
    }

    /**
     * When true, the channel filter uses the replay play rights instead of the linear ones.
     */
    fun replay(replay: Boolean): EpgListsRequest {
        this.mReplay = replay
        return this
    }
}
