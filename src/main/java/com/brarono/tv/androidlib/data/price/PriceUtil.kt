/*
 * Builds price labels from a resolution and a proposed price, either as one string or as a list of
 * text spans for styled display. Both start with the translated resolution label, add the
 * original-versus-customer price formatted by StringFormatting, then optionally a validity suffix.
 */
package com.brarono.tv.androidlib.data.price

import be.brarono.models.ProposedPrice
import be.brarono.models.ResolutionType

import com.brarono.tv.androidlib.data.common.translated
import com.brarono.tv.androidlib.util.StringFormatting
import com.brarono.tv.androidlib.util.extensions.TextSpan

object PriceUtil {

    fun getPriceText(
            resolution: ResolutionType,
            price: ProposedPrice?,
            includeValidity: Boolean = true
    ): String {
        val priceString = resolution.translated

        // Without a price the result is just the resolution label, while getPriceTextSpan returns
        // an empty list for the same input.
        if (price == null) {
            return priceString
        }

        val discountPrice = StringFormatting.formatDiscountedPrice(price.original, price.customer)
        val duration = price.validityUi
        var text = priceString
        if (discountPrice.isNotEmpty()) {
            text += " $discountPrice"
        }
        // A validity of 7200 seconds becomes 2 hours, so the text is the label, the price, then a
        // slash and the translated hours; under one hour nothing is appended.
        if (includeValidity && duration.isNotEmpty()) {
            text += " / $duration"
        }

        return text
    }

    fun getPriceTextWithoutValidity(
            resolution: ResolutionType,
            price: ProposedPrice?
    ): String = getPriceText(resolution, price, false)

    fun getPriceTextSpan(
            resolution: ResolutionType,
            price: ProposedPrice?,
            includeValidity: Boolean = true
    ): List<TextSpan> {
        val list = mutableListOf<TextSpan>()
        if (price != null) {
            val priceString = resolution.translated

            // The trailing space separates the label from the price spans that follow.
            list.add(TextSpan.Normal("$priceString "))

            list.addAll(StringFormatting.formatDiscountedPriceToTextSpan(price.original, price.customer))

            if (includeValidity) {
                val duration = price.validityUi
                if (duration.isNotEmpty()) {
                    list.add(TextSpan.Normal(" / $duration"))
                }
            }
        }
        return list
    }
}
