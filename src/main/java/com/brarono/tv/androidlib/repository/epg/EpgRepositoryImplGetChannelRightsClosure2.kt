/*
 * Turns every ErrorResponse into ChannelRightsError.NetworkError, so each such error is classed as
 * a network error.
 */
package com.brarono.tv.androidlib.repository.epg

import com.brarono.tv.androidlib.core.util.ErrorResponse

internal object EpgRepositoryImplGetChannelRightsClosure2 : (ErrorResponse) -> ChannelRightsError {
    override fun invoke(it: ErrorResponse): ChannelRightsError = ChannelRightsError.NetworkError(it)
}
