/*
 * Pairs the stream-start result with the cast device id it was started for.
 */
package com.brarono.tv.androidlib.business.chromecast

import be.brarono.models.StreamStartResponse

data class ChromecastResponse(
    val streamResponse: StreamStartResponse,
    val chromecastId: String
)
