/*
 * Maps a numeric age to the smallest rating bracket that covers it, and gives each bracket its
 * matching asset icon.
 */
package com.brarono.tv.androidlib

enum class AgeRating(val value: String) {
    AGE_4("AGE_4"),
    AGE_6("AGE_6"),
    AGE_12("AGE_12"),
    AGE_14("AGE_14"),
    AGE_16("AGE_16"),
    AGE_18("AGE_18");

    companion object {
        /**
         * Rounds up to the next bracket, so 5 gives AGE_6, 13 gives AGE_14 and 18 gives AGE_18.
         * Null, zero, negative values and anything above 18 give null.
         */
        fun fromInt(ageRating: Int?): AgeRating? {
            return when {
                ageRating == null -> null
                ageRating <= 0 -> null
                ageRating <= 4 -> AGE_4
                ageRating <= 6 -> AGE_6
                ageRating <= 12 -> AGE_12
                ageRating <= 14 -> AGE_14
                ageRating <= 16 -> AGE_16
                ageRating <= 18 -> AGE_18
                else -> null
            }
        }
    }

    val assetIcon: AssetIcon
        get() {
            return when (this) {
                AGE_4 -> AssetIcon.AGE_4
                AGE_6 -> AssetIcon.AGE_6
                AGE_12 -> AssetIcon.AGE_12
                AGE_14 -> AssetIcon.AGE_14
                AGE_16 -> AssetIcon.AGE_16
                AGE_18 -> AssetIcon.AGE_18
            }
        }
}
