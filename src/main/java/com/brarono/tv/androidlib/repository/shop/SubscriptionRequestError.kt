/*
 * Defines the ways a subscription request can fail, and maps filter errors and HTTP error
 * responses onto them. Each value picks its user-facing translation lazily, on first access. A
 * specific value comes only from a forbidden response carrying one of two known error codes;
 * everything else becomes GENERAL_ERROR.
 */
package com.brarono.tv.androidlib.repository.shop

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.datasource.shop.FilterByProductError

/**
 * Error states when we request subscriptions...
 */
enum class SubscriptionRequestError
{
	WRONG_PIN,
	SUBSCRIPTION_ALREADY_PENDING,
	GENERAL_ERROR;

	val translation by lazy {
		when (this)
		{
			WRONG_PIN -> Translation.errorInvalidPin
			SUBSCRIPTION_ALREADY_PENDING -> Translation.subscriptionsErrorOtherSubscriptionPending
			GENERAL_ERROR -> Translation.subscriptionsErrorGeneralSubscribe
		}
	}

	companion object
	{

		// Only a NetworkError carries an ErrorResponse to inspect, so every other filter error
		// goes straight to GENERAL_ERROR.
		fun fromFilterByProductError(filterError: FilterByProductError) =
			when (filterError)
			{
				is FilterByProductError.NetworkError -> fromErrorResponse(filterError.error)
				else -> GENERAL_ERROR
			}

		// Example: a forbidden response with code "AA_INVALID_PINCODE" gives WRONG_PIN, while the
		// same code on a non-forbidden status gives GENERAL_ERROR.
		fun fromErrorResponse(error: ErrorResponse) =
			if (error.isStatusCodeForbidden())
				when (error.errorCode)
				{
					"AA_INVALID_PINCODE" -> WRONG_PIN
					"NOWO_OTHER_SUBSCRIBE_PENDING" -> SUBSCRIPTION_ALREADY_PENDING
					else -> GENERAL_ERROR
				}
			else GENERAL_ERROR

		private const val TAG = "ShopRepository"
	}
}
