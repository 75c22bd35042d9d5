/*
 * Builds and runs a request that starts a stream on a cast device, optionally registering the
 * device first. The builder setters store fields, and get() launches a coroutine. When
 * registration is needed, that coroutine registers the device under the CHROMECAST platform and
 * uses the returned id, otherwise it uses the identifier as given. The id then goes to
 * StreamingRepository to start the stream, and the result or error goes to the listeners inherited
 * from BusinessRequest.
 */
package com.brarono.tv.androidlib.business.chromecast

import be.brarono.models.PlatformType
import be.brarono.models.StreamType

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.chromecast.ChromecastRepository
import com.brarono.tv.androidlib.repository.streaming.StreamingRepository
import com.brarono.tv.androidlib.util.thread.ThreadHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ChromecastRequest : BusinessRequest<ChromecastResponse>() {
    private var identifier: String? = null
    private var name: String? = null
    private var streamResourceId: String? = null
    private var streamType: StreamType? = null
    private var registrationNeeded: Boolean = false

    private val type = PlatformType.CHROMECAST
    private val requestScope: CoroutineScope = ThreadHelper.provideMainScope()

    override fun get() {
        // Identifier and name are read before launching, so setter calls made afterwards do not
        // change the request already in flight.
        val id = identifier
        val na = name
        requestScope.launch {
            if (registrationNeeded && id != null && na != null) {
                val registrationResponse =
                    ChromecastRepository.getInstance().registerCastDevice(type, id, na)
                when (registrationResponse) {
                    is Response.Success -> {
                        chromecastDeviceRegistered(registrationResponse.data.id)
                    }
                    is Response.Error -> mErrorListener.onError(registrationResponse.error)
                }
            } else {
                // Also reached when registration is needed but the identifier or name is null, in
                // which case the raw identifier is used.
                chromecastDeviceRegistered(id)
            }
        }
    }

    private suspend fun chromecastDeviceRegistered(chromecastId: String?) {
        // With no id the request ends silently, and neither listener is called.
        if (chromecastId == null) return

        val streamResponse = StreamingRepository.getInstance()
            .startChromeCastStream(chromecastId)

        when (streamResponse) {
            is Response.Success -> {
                val stream = ChromecastResponse(streamResponse.data, chromecastId)
                mListener?.onSuccess(stream)
            }
            is Response.Error -> mErrorListener.onError(streamResponse.error)
        }
    }

    fun identifier(id: String?) = apply { identifier = id }
    fun name(name: String?) = apply { this.name = name }
    fun registrationNeeded(registrationNeeded: Boolean) = apply { this.registrationNeeded = registrationNeeded }
    fun streamResourceId(streamResourceId: String?) = apply { this.streamResourceId = streamResourceId }
    fun streamType(streamType: StreamType?) = apply { this.streamType = streamType }
}
