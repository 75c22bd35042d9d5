/*
 * Turns an ErrorResponse into a FailedAutoplayAsset tagged with the asset id captured at
 * construction, tying a failure to the asset that was playing.
 */
package com.brarono.andrometv.view.model.player

import com.brarono.tv.androidlib.business.playback.FailedAutoplayAsset
import com.brarono.tv.androidlib.core.util.ErrorResponse

internal class AutoplayManagerFetchNextAssetClosure3(
    private val currentAssetId: String,
) : (ErrorResponse) -> FailedAutoplayAsset {
    override fun invoke(error: ErrorResponse) = FailedAutoplayAsset(
        error = error,
        currentAssetId = currentAssetId,
    )
}
