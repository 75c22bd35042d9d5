/*
 * Strips the headers from a delete-recordings response and returns only its body, which may be
 * null.
 */
package com.brarono.tv.androidlib.datasource.recording

import be.brarono.models.Recording

import com.brarono.tv.androidlib.core.net.ResponseWithHeaders

object DeleteRecordingsMapper : (ResponseWithHeaders<List<Recording?>?>) -> List<Recording?>? {
    override fun invoke(response: ResponseWithHeaders<List<Recording?>?>): List<Recording?>? = response.data
}
