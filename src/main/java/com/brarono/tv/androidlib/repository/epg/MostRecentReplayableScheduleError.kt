/*
 * Separates a failed request, which carries its ErrorResponse, from the case where no schedule was
 * found.
 */
package com.brarono.tv.androidlib.repository.epg

import com.brarono.tv.androidlib.core.util.ErrorResponse

sealed interface MostRecentReplayableScheduleError {

    data class NetworkError(val error: ErrorResponse) : MostRecentReplayableScheduleError

    data object NoScheduleFound : MostRecentReplayableScheduleError
}
