/*
 * Moshi adapter between the SDMC JSON shape and DvbcScanProgress. On reading, the nested result's
 * tvNumber and radioNumber become the channel counts and frequencyNumber is dropped. On writing,
 * the counts are put back under result.
 */
package com.brarono.tv.androidlib.business.dvbc.extensions.sdmc

import com.brarono.tv.androidlib.business.dvbc.DvbcScanProgress
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal class SdmcDvbcScanProgressAdapter {
    @FromJson
    fun progressFromJson(json: SdmcDvbcScanProgress): DvbcScanProgress {
        return DvbcScanProgress(
            progress = json.progress,
            numTvChannels = json.result.tvNumber,
            numRadioChannels = json.result.radioNumber
        )
    }

    @ToJson
    fun progressToJson(progress: DvbcScanProgress): SdmcDvbcScanProgress {
        val json = SdmcDvbcScanProgress()

        json.progress = progress.progress

        json.result = SdmcDvbcScanProgressResult()
        // DvbcScanProgress holds no frequency count, so written JSON always has 0 here.
        json.result.frequencyNumber = 0
        json.result.tvNumber = progress.numTvChannels
        json.result.radioNumber = progress.numRadioChannels

        return json
    }
}
