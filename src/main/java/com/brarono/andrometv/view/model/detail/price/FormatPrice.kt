/*
 * Turns per-resolution prices into Compose AnnotatedStrings, producing one string per map entry in
 * the map's iteration order. PriceUtil supplies the styled text pieces, and this code only decides
 * how each kind of piece is rendered.
 */
package com.brarono.andrometv.view.model.detail.price

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle

import be.brarono.models.ProposedPrice
import be.brarono.models.ResolutionType

import com.brarono.tv.androidlib.data.price.PriceUtil
import com.brarono.tv.androidlib.util.extensions.TextSpan

object FormatPrice {
    fun formatPricesToAnnotatedString(
        currentPrices: Map<ResolutionType, ProposedPrice>,
    ): List<AnnotatedString> {
        return currentPrices.map { (resolutionType, price) ->
            val textSpans = PriceUtil.getPriceTextSpan(
                resolution = resolutionType,
                price = price,
            )

            buildAnnotatedString {
                // Highlighted pieces are dropped entirely, normal pieces are appended as plain
                // text, and strike-through pieces are appended inside a line-through span style.
                textSpans.forEach { textSpan ->
                    when (textSpan) {
                        is TextSpan.Highlighted -> Unit
                        is TextSpan.Normal -> append(textSpan.text)
                        is TextSpan.StrikeThrough -> withStyle(SpanStyle(textDecoration = TextDecoration.LineThrough)) {
                            append(textSpan.text)
                        }
                    }
                }
            }
        }
    }
}
