/*
 * Read-only pricing details: styled price strings, an optional resolution, and optional
 * subscription, bundle and availability messages.
 */
package com.brarono.andrometv.view.model.detail

import androidx.compose.ui.text.AnnotatedString

import be.brarono.models.ResolutionType

import kotlinx.collections.immutable.ImmutableList

interface DetailPriceInfo {
    val formattedPrices: ImmutableList<AnnotatedString>
    val resolution: ResolutionType?
    val subscriptionMessage: String?
    val includedInBundleMessage: String?
    val availableUntilMessage: String?
}
