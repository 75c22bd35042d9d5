/*
 * Renders the pricing row of a detail screen. The left column shows up to two text lines, and the
 * age-rating and resolution icons sit after it. The column's first line is either an availability
 * message or the joined price list. Its second line is a subscription or bundle message, chosen by
 * a fixed priority. DetailPricingItem is a separate resolution-plus-price row that can be dimmed,
 * and the previews show typical combinations of inputs.
 */
package com.brarono.andrometv.compose.android.screens.detail.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import be.brarono.models.ResolutionType
import com.brarono.andrometv.compose.android.components.external.Text
import com.brarono.andrometv.compose.android.components.external.TextOrHide
import com.brarono.andrometv.compose.android.screens.detail.DetailStyle
import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle
import com.brarono.andrometv.compose.android.util.extensions.joinToAnnotatedString
import com.brarono.andrometv.view.common.extensions.drawable
import com.brarono.tv.androidlib.AgeRating
import com.brarono.tv.androidlib.data.streaming.assetIcon
import com.brarono.tv.androidlib.util.extensions.isNotNullOrEmpty
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * Each nullable message counts as absent when it is null or empty. Each icon appears only when its
 * value is non-null and maps to an asset icon.
 */
@Composable
fun DetailPriceSection(
  formattedPrices: ImmutableList<AnnotatedString>,
  highestResolution: ResolutionType?,
  minimumAge: AgeRating?,
  subscriptionMessage: String?,
  availableUntilMessage: String?,
  includedInBundleMessage: String?,
  modifier: Modifier = Modifier,
) {
  // Appends every formatted price into one AnnotatedString through the extension's builder lambda,
  // so spans such as bold amounts survive.
  val priceText = formattedPrices.joinToAnnotatedString {
    append(it)
  }
  Row(
    modifier = modifier,
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.spacedBy(12.dp),
  ) {
    // Weight 1f makes the text column take all width left over after the icons, so the icons stay
    // at the row's end.
    Column(
      modifier = Modifier.weight(1f),
      verticalArrangement = Arrangement.spacedBy(3.dp),
      horizontalAlignment = Alignment.Start,
    ) {
      // The availability message replaces the price line when present.
      when {
        availableUntilMessage.isNotNullOrEmpty() -> Text(
          text = availableUntilMessage,
          style = currentAppFontStyle.label,
          color = currentAppColors.neutral,
        )
        // Only reached without an availability message; if priceText has no characters, nothing is
        // drawn on this line.
        priceText.isNotEmpty() -> TextOrHide(
          text = priceText,
          color = currentAppColors.neutral,
          style = currentAppFontStyle.highlightedLabel,
        )
      }
      when {
        // Subscription wins over bundle: when both are present, only the subscription message
        // shows, both in the accent colour.
        subscriptionMessage.isNotNullOrEmpty() -> Text(
          text = subscriptionMessage,
          style = currentAppFontStyle.label,
          color = currentAppColors.accentText,
        )
        includedInBundleMessage.isNotNullOrEmpty() -> Text(
          text = includedInBundleMessage,
          style = currentAppFontStyle.label,
          color = currentAppColors.accentText,
        )
      }
    }
    // The age icon comes before the resolution icon. contentDescription is null, so accessibility
    // services are given no text for either icon.
    minimumAge?.assetIcon?.let {
      Icon(
        painter = painterResource(id = it.drawable),
        contentDescription = null,
        modifier = Modifier.size(DetailStyle.detailIconSize),
        tint = currentAppColors.neutral,
      )
    }
    highestResolution?.assetIcon?.let {
      Icon(
        painter = painterResource(id = it.drawable),
        contentDescription = null,
        modifier = Modifier.size(DetailStyle.detailIconSize),
        tint = currentAppColors.neutral,
      )
    }
  }
}

@Preview
@Composable
private fun DetailVodPriceSectionPreview() = Theme {
  // Shows a price with no messages, so the first line is the price and the age and HD icons
  // follow.
  DetailPriceSection(
    formattedPrices = persistentListOf(
      buildAnnotatedString {
        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append("1") }
        append(",")
        append("00")
        append(" ")
        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append("€") }
      }
    ),
    highestResolution = ResolutionType.HD,
    minimumAge = AgeRating.AGE_6,
    subscriptionMessage = null,
    availableUntilMessage = null,
    includedInBundleMessage = null,
  )
}

@Preview
@Composable
private fun DetailVodPriceSectionNoSubscriptionPreview() = Theme {
  // With no availability message, the zero price still shows, and the subscription line appears
  // beneath it with no icons.
  DetailPriceSection(
    formattedPrices = persistentListOf(
      buildAnnotatedString {
        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append("0") }
        append(",")
        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append("00") }
        append(" ")
        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append("€") }
      }
    ),
    highestResolution = null,
    minimumAge = null,
    subscriptionMessage = "Uitzending gemist",
    availableUntilMessage = null,
    includedInBundleMessage = null,
  )
}

@Preview
@Composable
private fun DetailBundlePriceSectionPreview() = Theme {
  // An empty price list with no availability message leaves the first line blank, so only the
  // bundle message is visible.
  DetailPriceSection(
    formattedPrices = persistentListOf(),
    highestResolution = null,
    minimumAge = null,
    subscriptionMessage = null,
    availableUntilMessage = null,
    includedInBundleMessage = "In Nederland Gratis",
  )
}

/** One price of a rentable stream: its resolution and its price, dimmed by [alpha]. */
@Composable
internal fun DetailPricingItem(resolution: String, price: String, alpha: Float = 1f, modifier: Modifier = Modifier) {
  // Alpha is applied to the whole row, so resolution and price fade together; 1f leaves them fully
  // opaque.
  Row(
    modifier = modifier.alpha(alpha),
    horizontalArrangement = Arrangement.spacedBy(DetailStyle.iconSpacing),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // The resolution uses the inactive neutral colour and the regular label style, which sets it
    // apart from the highlighted price.
    Text(text = resolution, style = currentAppFontStyle.label, color = currentAppColors.neutralInactive)
    Text(text = price, style = currentAppFontStyle.highlightedLabel, color = currentAppColors.neutral)
  }
}

@Preview
@Composable
internal fun DetailPriceSectionPreview() = Theme {
  // Stacks three items at the default alpha to show how the rows line up vertically.
  Column {
    DetailPricingItem("480p", "199 p")
    DetailPricingItem("720p", "299 p")
    DetailPricingItem("1080p", "399 p")
  }
}
