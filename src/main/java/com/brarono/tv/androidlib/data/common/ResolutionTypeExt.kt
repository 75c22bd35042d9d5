/*
 * Works out the highest resolution allowed for playback, and looks up a translated label for a
 * resolution.
 */
package com.brarono.tv.androidlib.data.common

import be.brarono.models.ResolutionType
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import com.brarono.tv.androidlib.ui.display.DisplaySize

val ResolutionType.Companion.maxAllowedResolution: ResolutionType
    get() {
        // Starts from the global setting. Only a UHD_4K setting is checked against the screen, and
        // any lower setting is returned unchanged.
        var maxResolution = GlobalSettingsManager.maxResolution

        // Fall back to HD when the display cannot show 4K
        if (maxResolution == ResolutionType.UHD_4K) {
            val size = DisplaySize.create()
            // If the display size cannot be read (null), 4K is kept. It drops to HD only when a
            // known display reports it cannot show 4K.
            if (size != null && !size.canWatchFourK()) {
                maxResolution = ResolutionType.HD
            }
        }

        return maxResolution
    }

val ResolutionType.translated: String
    get() {
        val str = this.toString()
        return Translation.getPrefixTranslation(TrnKey.RESOLUTION_PREFIX, str, str)
    }
