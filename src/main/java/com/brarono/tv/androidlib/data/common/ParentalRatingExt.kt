/*
 * Maps each ParentalRating value to its AssetIcon. The when has no else branch, so adding a new
 * enum constant fails compilation until it gets a mapping here.
 */
package com.brarono.tv.androidlib.data.common

import be.brarono.models.ParentalRating
import com.brarono.tv.androidlib.AssetIcon

val ParentalRating.assetIcon: AssetIcon
    get() = when (this) {
        ParentalRating.COARSELANGUAGE -> AssetIcon.PARENTAL_RATING_COARSELANGUAGE
        ParentalRating.DISCRIMINATION -> AssetIcon.PARENTAL_RATING_DISCRIMINATION
        ParentalRating.DRUGS -> AssetIcon.PARENTAL_RATING_DRUGS
        ParentalRating.FEAR -> AssetIcon.PARENTAL_RATING_FEAR
        ParentalRating.SEX -> AssetIcon.PARENTAL_RATING_SEX
        ParentalRating.VIOLENCE -> AssetIcon.PARENTAL_RATING_VIOLENCE
    }
