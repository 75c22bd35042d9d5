/*
 * Drops the headers from an update-recording response and yields only its body, which may be null.
 */
package com.brarono.tv.androidlib.datasource.recording

import be.brarono.models.Recording

import com.brarono.tv.androidlib.core.net.ResponseWithHeaders

object UpdateRecordingMapper : (ResponseWithHeaders<Recording>) -> Recording? {
    override fun invoke(response: ResponseWithHeaders<Recording>): Recording? = response.data

}
