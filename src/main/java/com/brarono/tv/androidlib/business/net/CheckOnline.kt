/*
 * Checks whether the service can be reached and reports the result to the caller's listeners. The
 * companion keeps at most one active instance behind @Synchronized methods, and that instance is
 * cleared when a result arrives so the next caller gets a fresh check. On set-top boxes the check
 * is handed to a Provision request, and elsewhere the API discover call runs on the main scope. A
 * failure also sets DeviceUtil.isOffline to whether the error was a network error.
 */
package com.brarono.tv.androidlib.business.net

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.business.boot.Provision
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.api.ApiRepository
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch

class CheckOnline private constructor() : BusinessRequest<Unit>() {
    private val requestScope = ThreadHelper.provideMainScope()

    /**
     * The first get call sets this, so later calls on the same instance return at once without
     * starting a second request.
     */
    private val isStarted = AtomicBoolean(false)

    companion object {
        private var active: CheckOnline? = null

        @Synchronized
        fun getActiveOrNew() = getActive() ?: getNew()

        @Synchronized
        fun getActive() = active

        @Synchronized
        fun getNew(): CheckOnline {
            active = CheckOnline()
            return active!!
        }

        @Synchronized
        private fun resetActive() {
            active = null
        }
    }

    override fun get() {
        if (isStarted.getAndSet(true)) {
            return
        }

        if (EnvironmentConfig.isStb) {
            executeStbRequest()
        } else {
            launchOttRequest()
        }
    }

    private fun executeStbRequest() {
        Provision.getActiveOrNew().also {
            // Discovery retry is turned off and this object's handlers are attached before get, so
            // the outcome returns through successHandler or errorHandler.
            it.setShouldRetryDiscovery(false)
            it.responseListener(getResponseListener())
            it.failureListener(getErrorListener())
            it.get()
        }
    }

    private fun launchOttRequest() = requestScope.launch {
        with(ApiRepository.getInstance().getDiscover(false)) {
            when (this) {
                is Response.Success -> successHandler()
                is Response.Error -> errorHandler(error)
            }
        }
    }

    private fun getResponseListener() =
        ResponseListener<Unit> {
            successHandler()
        }

    private fun successHandler() {
        // Clearing the active instance before notifying means a listener that calls getActiveOrNew
        // starts a new check instead of getting this finished one.
        resetActive()
        mListener?.onSuccess(Unit)
    }

    private fun getErrorListener() =
        object : ErrorListener() {
            override fun onError(error: ErrorResponse) {
                errorHandler(error)
            }
        }

    private fun errorHandler(error: ErrorResponse) {
        DeviceUtil.isOffline = error.isNetworkError()
        resetActive()
        mErrorListener.onError(error)
    }
}
