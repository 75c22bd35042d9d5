/*
 * Moshi-serializable holder for two optional device statuses, STB and NPVR, each null until set.
 */
package com.brarono.tv.androidlib.data.recording

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DeviceStatus {
    /**
     * Hard drive status
     */
    var stb: STBStatus? = null

    /**
     * NPVR status
     */
    var npvr: NPVRStatus? = null
}
