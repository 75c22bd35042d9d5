/*
 * Adapts an optional ResponseListener to a ProvisionObserver.Listener, forwarding successes only,
 * while errors reach the interface's empty default.
 */
package com.brarono.tv.androidlib.business.boot

import com.brarono.tv.androidlib.core.net.ResponseListener

class ProvisionResponseListenerProvisionObserverListenerClosure internal constructor(
    private val listener: ResponseListener<Unit>?
) : ProvisionObserver.Listener {

    override fun onSuccess(response: Unit) {
        super.onSuccess(response)
        listener?.onSuccess(response)
    }
}
