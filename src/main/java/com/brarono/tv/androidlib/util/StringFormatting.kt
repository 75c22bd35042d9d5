/*
 * Turns integer prices into display text using the decimal settings from GlobalSettingsManager.
 * formatPrice divides the integer, formats it with one shared formatter, and wraps the result with
 * Translation.detailPrice. Both discount methods build on formatPrice and handle the same three
 * cases: a zero original price, a changed price, and an unchanged price. One returns a string with
 * inline <s> tags; the other returns TextSpan pieces for styled rendering.
 */
package com.brarono.tv.androidlib.util

import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.util.extensions.TextSpan
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

object StringFormatting {
    /**
     * The settings are read only once, on first use, so later changes to decimalCount or
     * decimalSeparator do not affect this formatter.
     */
    private val priceFormatter: DecimalFormat by lazy {
        val decimalCount = GlobalSettingsManager.decimalCount
        // Only the first character of the separator setting is used, because DecimalFormatSymbols
        // takes a single char.
        val decimalSeparator = GlobalSettingsManager.decimalSeparator[0]

        val ds = DecimalFormatSymbols()
        ds.decimalSeparator = decimalSeparator

        val df = DecimalFormat()
        df.decimalFormatSymbols = ds
        // Setting the minimum and maximum to the same count fixes the number of decimals, so
        // trailing zeros are kept. Turning grouping off means no thousands separators are added.
        df.minimumFractionDigits = decimalCount
        df.maximumFractionDigits = decimalCount
        df.isGroupingUsed = false
        df
    }

    /**
     * Format a price integer to a formatted price string.
     *
     * @see
     * [com.brarono.tv.androidlib.core.util.GlobalSettingsManager.decimalCount]
     * @see
     * [com.brarono.tv.androidlib.core.util.GlobalSettingsManager.decimalDivider]
     *
     * @param undividedPriceInteger an integer representing a price
     * @return a formatted price string
     */
    fun formatPrice(undividedPriceInteger: Int): String {
        // With a divider of 100 and two decimals, 1999 becomes 19.99 before it is passed to
        // Translation.detailPrice.
        val dividedPrice = undividedPriceInteger.toFloat() / GlobalSettingsManager.decimalDivider
        val formattedPrice = priceFormatter.format(dividedPrice)
        return Translation.detailPrice(formattedPrice)
    }

    /**
     * Returns markup text: the old price is wrapped in <s> tags when the price changed, and the
     * free-of-charge text replaces any price of zero.
     */
    fun formatDiscountedPrice(
        undividedOriginalPriceInteger: Int,
        undividedCustomerPriceInteger: Int,
    ): String {
        val formattedOriginalPrice = formatPrice(undividedOriginalPriceInteger)
        var formattedCustomerPrice = formatPrice(undividedCustomerPriceInteger)

        // A zero original price always shows only the free text, whatever the customer price is.
        if (undividedOriginalPriceInteger == 0) {
            formattedCustomerPrice = Translation.detailGratis
        } else if (undividedOriginalPriceInteger != undividedCustomerPriceInteger) {
            if (undividedCustomerPriceInteger == 0) {
                formattedCustomerPrice = Translation.detailGratis
            }
            // For example, original 1000 and customer 800 give "<s>10.00</s> 8.00" with a divider
            // of 100. Equal prices skip this step and return the plain customer price.
            formattedCustomerPrice = "<s>" + formattedOriginalPrice + "</s> " + formattedCustomerPrice
        }
        return formattedCustomerPrice
    }

    /**
     * Covers the same cases as formatDiscountedPrice but returns spans instead of tags. The
     * leading space in the Normal span separates it from the struck-through price.
     */
    fun formatDiscountedPriceToTextSpan(
        undividedOriginalPriceInteger: Int,
        undividedCustomerPriceInteger: Int,
    ): List<TextSpan> {
        val formattedOriginalPrice = formatPrice(undividedOriginalPriceInteger)
        val formattedCustomerPrice = formatPrice(undividedCustomerPriceInteger)

        return when {
            undividedOriginalPriceInteger == 0 -> listOf(TextSpan.Normal(Translation.detailGratis))
            undividedOriginalPriceInteger != undividedCustomerPriceInteger -> {
                val correctPrice = if (undividedCustomerPriceInteger == 0) {
                    Translation.detailGratis
                } else {
                    formattedCustomerPrice
                }
                listOf(
                    TextSpan.StrikeThrough(formattedOriginalPrice),
                    TextSpan.Normal(" $correctPrice")
                )
            }

            else -> listOf(TextSpan.Normal(formattedCustomerPrice))
        }
    }
}
