/*
 * Mutable holder for one request's outcome: it starts LOADING, and setLoaded or setError move it
 * on, clearing the other field so only the matching one holds a value.
 */
package com.brarono.tv.androidlib.data.util

import com.brarono.tv.androidlib.core.util.ErrorResponse

class NetworkResource<T> {
    var state: State = State.LOADING
    var data: T? = null
    var errorResponse: ErrorResponse? = null

    fun setLoaded(data: T?) {
        this.data = data
        this.errorResponse = null
        this.state = State.LOADED
    }

    fun setError(error: ErrorResponse) {
        this.data = null
        this.errorResponse = error
        this.state = State.ERROR
    }

    /**
     * Delegates to setError, so state becomes ERROR and data is cleared.
     */
    fun setNetworkError() {
        setError(ErrorResponse.createNetworkErrorResponse())
    }

    enum class State {
        LOADING,
        LOADED,
        ERROR
    }
}
