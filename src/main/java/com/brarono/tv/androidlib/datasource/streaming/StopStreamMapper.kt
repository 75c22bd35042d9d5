/*
 * Drops the headers from a stopStream result and keeps only its Unit data.
 */
package com.brarono.tv.androidlib.datasource.streaming

import com.brarono.tv.androidlib.core.net.ResponseWithHeaders

object StopStreamMapper : (ResponseWithHeaders<Unit>) -> Unit {

    override operator fun invoke(response: ResponseWithHeaders<Unit>) {
        return response.data
    }
}
