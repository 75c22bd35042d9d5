/*
 * Mutable Moshi model of an SDMC scan progress message: a progress value plus a nested result
 * object, both defaulting to zero.
 */
package com.brarono.tv.androidlib.business.dvbc.extensions.sdmc

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal class SdmcDvbcScanProgress {
    var progress: Int = 0
    var result: SdmcDvbcScanProgressResult = SdmcDvbcScanProgressResult()
}
