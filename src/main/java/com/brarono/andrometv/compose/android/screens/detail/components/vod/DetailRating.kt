/*
 * Renders the rating row of a VOD detail screen: an IMDb score label, a row of star icons, both,
 * or nothing when neither part of the Rating is valid. DetailRating checks the Rating's two
 * validity flags, formats the IMDb score through formatScore and maps the operator score to a
 * count of filled stars through calculateStars. RatingIcon draws each star and tints it by whether
 * it is filled.
 */
package com.brarono.andrometv.compose.android.screens.detail.components.vod

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.brarono.andrometv.compose.android.components.external.Text
import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle
import com.brarono.andrometv.view.model.detail.Rating
import com.brarono.tv.androidlib.core.util.translation.Translation
import java.text.DecimalFormat
import com.brarono.andrometv.compose.android.R

/**
 * The IMDb score is held as an integer in tenths, so dividing by this turns 35 into 3.5.
 */
private const val SCORE_DIVIDER = 10f
/**
 * The "##.##" pattern drops trailing zeros, so 30 prints as "3" and 35 as "3.5", with the default
 * locale's decimal separator.
 */
private val scoreFormatter = DecimalFormat("##.##")

@Composable
fun DetailRating(
	rating: Rating,
	modifier: Modifier = Modifier,
) {
	val hasValidImdbScore = rating.hasValidImdbScore
	val hasValidStars = rating.hasValidStars

	// When both flags are false, no Row is emitted, so the modifier is never applied.
	if (hasValidImdbScore || hasValidStars) {
		val numOfStars = calculateStars(rating.operatorScore)
		// Stars come from a resource, while calculateStars returns at most 4, so any star past the
		// fourth stays unfilled.
		val totalStars = integerResource(R.integer.num_rating_stars)

		Row(
			modifier = modifier,
			horizontalArrangement = Arrangement.spacedBy(12.dp),
			verticalAlignment = Alignment.CenterVertically
		) {
			if (hasValidImdbScore) {
				// In preview inspection mode, a literal label is used in place of the translation
				// lookup.
				val ratingIMDBLabel = if (LocalInspectionMode.current) {
					"IMDb"
				}
				else {
					Translation.detailImdbRating
				}

				val score = formatScore(rating.imdbScore)

				Text(
					text = "$ratingIMDBLabel $score/10",
					style = currentAppFontStyle.label,
					color = currentAppColors.neutral
				)
			}

			if (hasValidStars) {
				// The star at index i is filled when i + 1 <= numOfStars; an operatorScore of 50
				// gives 2, which fills indices 0 and 1.
				repeat(totalStars) { index ->
					RatingIcon(
						enabled = (index + 1) <= numOfStars,
						modifier = Modifier.size(26.dp)
					)
				}
			}
		}
	}
}

private fun formatScore(score: Int): String {
	return scoreFormatter.format(score / SCORE_DIVIDER)
}

@Composable
private fun RatingIcon(
	enabled: Boolean,
	modifier: Modifier = Modifier,
) {
	// Filled stars use the focused color, and empty ones use the neutral color.
	val color = if (enabled) {
		colorResource(R.color.rating_icon_focused)
	}
	else {
		colorResource(R.color.rating_icon_neutral)
	}

	Icon(
		painter = painterResource(id = R.drawable.ic_star_rating),
		contentDescription = null,
		modifier = modifier,
		tint = color
	)
}

// Maps an operator score in 1..100 to 1..4 filled stars; anything else gives none
private fun calculateStars(operatorScore: Int): Int {
	return when (operatorScore) {
		0 -> 0
		in 1..25 -> 1
		in 26..50 -> 2
		in 51..75 -> 3
		in 76..100 -> 4
		else -> 0
	}
}

//region Previews
@Preview(showBackground = true)
@Composable
private fun DetailRatingIntegerScorePreview() {
	Theme {
		// An imdbScore of 30 formats as "3/10" with no decimal part, and an operatorScore of 50
		// fills two stars.
		DetailRating(
			Rating(
				imdbScore = 30,
				operatorScore = 50
			)
		)
	}
}

@Preview(showBackground = true)
@Composable
private fun DetailRatingDecimalPreview() {
	Theme {
		// An imdbScore of 35 formats as "3.5/10".
		DetailRating(
			Rating(
				imdbScore = 35,
				operatorScore = 50
			)
		)
	}
}

@Preview(showBackground = true)
@Composable
private fun DetailRatingNoImdbScorePreview() {
	Theme {
		DetailRating(
			Rating(
				imdbScore = 35,
				operatorScore = 50
			)
		)
	}
}

@Preview(showBackground = true)
@Composable
private fun DetailRatingNoStarsPreview() {
	Theme {
		DetailRating(
			Rating(
				imdbScore = 35,
				operatorScore = 50
			)
		)
	}
}
//endregion
