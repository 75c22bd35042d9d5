/*
 * Nullable storage figures with helpers that stay null when their source value is null.
 */
package com.brarono.tv.androidlib.data.recording

data class FreeSpace(
        val maximumHours: Float? = null,

        val availableHours: Float? = null,

        val percentageUsed: Float? = null
) {
    fun getAvailableMinutes() = availableHours?.times(60)

    /**
     * A fraction of 0.4567 becomes 45.67%, formatted in the default locale.
     */
    fun getPercentageUsedString() = percentageUsed?.times(100)?.let { String.format("%.2f", it) + "%" }
}
