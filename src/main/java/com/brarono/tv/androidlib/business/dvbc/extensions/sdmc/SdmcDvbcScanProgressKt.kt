/*
 * Parses an SDMC progress JSON string into DvbcScanProgress through a Moshi instance built on
 * every call with the custom adapter. A null parse result or any exception gives all-zero
 * progress.
 */
package com.brarono.tv.androidlib.business.dvbc.extensions.sdmc

import com.brarono.tv.androidlib.business.dvbc.DvbcScanProgress
import com.squareup.moshi.Moshi

internal fun DvbcScanProgress.Companion.fromSdmcJsonProgress(json: String): DvbcScanProgress {
    val adapter = Moshi.Builder().add(SdmcDvbcScanProgressAdapter()).build()
        .adapter(DvbcScanProgress::class.java)

    return try {
        adapter.fromJson(json) ?: DvbcScanProgress()
    } catch (e: Exception) {
        DvbcScanProgress()
    }
}
