/*
 * Reduces a start response with headers to its body alone, dropping the headers; a null body stays
 * null.
 */
package com.brarono.tv.androidlib.datasource.streaming

import be.brarono.models.StreamStartResponse
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders

internal object StartStreamEnqueueMapper : (ResponseWithHeaders<StreamStartResponse?>) -> StreamStartResponse? {
    override fun invoke(it: ResponseWithHeaders<StreamStartResponse?>): StreamStartResponse? {
        return it.data
    }
}
