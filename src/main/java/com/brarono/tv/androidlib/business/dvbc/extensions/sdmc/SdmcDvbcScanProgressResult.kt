/*
 * Nested result object of the SDMC progress JSON, holding frequency, TV and radio counts that
 * default to zero.
 */
package com.brarono.tv.androidlib.business.dvbc.extensions.sdmc

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SdmcDvbcScanProgressResult {
    var frequencyNumber: Int = 0
    var tvNumber: Int = 0
    var radioNumber: Int = 0
}
