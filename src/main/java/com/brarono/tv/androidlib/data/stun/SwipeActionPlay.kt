/*
 * Nullable holder for a swipe play action, converted to and from JSON by
 * SwipeActionPlayJsonAdapter.
 */
package com.brarono.tv.androidlib.data.stun

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SwipeActionPlay(
    val id: String?,

    val type: String?,

    val bookmark: Long?,

    val catalogId: String?,

    val profileId: String?,
)
