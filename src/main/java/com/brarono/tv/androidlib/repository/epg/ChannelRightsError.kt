/*
 * Distinguishes the two ways a channel rights request can fail: a wrapped network ErrorResponse,
 * or a rejected entitlement ID. Either one can be turned into an ErrorResponse.
 */
package com.brarono.tv.androidlib.repository.epg

import com.brarono.tv.androidlib.core.util.ErrorResponse

sealed interface ChannelRightsError {
    data class NetworkError(val error: ErrorResponse): ChannelRightsError

    data object InvalidEntitlementId: ChannelRightsError

    /**
     * No else branch is needed because the interface is sealed. A network error is returned as-is;
     * InvalidEntitlementId gets a fixed message.
     */
    fun toErrorResponse(): ErrorResponse {
        return when (this) {
            is NetworkError -> {
                this.error
            }
            InvalidEntitlementId -> {
                ErrorResponse("ChannelRightsError::InvalidEntitlementId")
            }
        }
    }
}
