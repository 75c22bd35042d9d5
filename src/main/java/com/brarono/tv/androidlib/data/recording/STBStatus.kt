/*
 * Holds maximumSize, which defaults to 0, and a nullable usedSize that only module code can set.
 */
package com.brarono.tv.androidlib.data.recording

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class STBStatus {
    var maximumSize = 0f
    var usedSize: Float? = null
        internal set
}
