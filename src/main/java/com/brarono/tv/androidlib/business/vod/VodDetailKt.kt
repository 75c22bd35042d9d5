/*
 * Null-safe adult flag for VodDetail; a missing detail counts as adult.
 */
@file:JvmName("VodDetailKt")

package com.brarono.tv.androidlib.business.vod

val VodDetail?.adultOrFallback: Boolean
    get() = this?.adult ?: true
