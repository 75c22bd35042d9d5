/*
 * Holds up to three optional text lines, each defaulting to null.
 */
package com.brarono.tv.androidlib.data.custompage.cms

data class CmsBannerOverlay(
    val line1: String? = null,
    val line2: String? = null,
    val line3: String? = null,
)
