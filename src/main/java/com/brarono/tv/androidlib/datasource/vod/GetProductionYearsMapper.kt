/*
 * Unwraps a response that carries headers into just its data, discarding the headers.
 */
package com.brarono.tv.androidlib.datasource.vod

import com.brarono.tv.androidlib.core.net.ResponseWithHeaders

internal object GetProductionYearsMapper : (ResponseWithHeaders<Any?>) -> Any? {
    override fun invoke(response: ResponseWithHeaders<Any?>): Any? {
        return response.data
    }
}
