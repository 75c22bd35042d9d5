package com.brarono.andrometv.view.common.util

import be.brarono.models.PinType
import be.brarono.models.SessionPinRequestBody
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.api.ApiRepository

/**
 * Asks for the adult PIN before adult content or the adult filter opens.
 * The screen that can show the PIN entry registers itself as [handler] (checking the PIN with [verifyPin]);
 * without one, nothing adult opens.
 */
object AdultPinHandler {

    enum class AdultResult { OK, WRONG_PIN, CANCELLED }

    fun interface Handler {
        /** Shows the PIN entry and calls [onPinAccepted] once a correct PIN is entered. */
        fun requestPin(onPinAccepted: () -> Unit)
    }

    var handler: Handler? = null

    fun requestPin(onResult: (AdultResult) -> Unit) {
        val handler = handler
        if (handler == null) onResult(AdultResult.CANCELLED) else handler.requestPin { onResult(AdultResult.OK) }
    }

    /** Checks [pin] with the backend; a correct PIN turns adult mode on for the configured duration. */
    suspend fun verifyPin(pin: String, apiRepository: ApiRepository = ApiRepository.getInstance()): AdultResult =
        when (apiRepository.pincode(SessionPinRequestBody(pin, PinType.ADULT))) {
            is Response.Success -> {
                UserPreferences.adultModeEndTime = DateUtil.currentTimeMillis() + UserPreferences.adultModeDuration
                AdultResult.OK
            }
            is Response.Error -> AdultResult.WRONG_PIN
        }
}
