/*
 * Extension flags classifying PlatformType; isStb is true for both STB and ANDROIDTV_STB.
 */
@file:JvmName("PlatformTypeExtKt")

package com.brarono.tv.androidlib.data.librarysettings

import be.brarono.models.PlatformType

private val stbTypes = listOf(PlatformType.STB, PlatformType.ANDROIDTV_STB)

val PlatformType.isStb: Boolean
    get() = stbTypes.contains(this)

val PlatformType.isAndroid: Boolean
    get() = this == PlatformType.ANDROID

val PlatformType.isAndroidTv: Boolean
    get() = this == PlatformType.ANDROIDTV

/**
 * Declared on the nullable type, so it returns false for null.
 */
val PlatformType?.isAndroidTvStb: Boolean
    get() = this == PlatformType.ANDROIDTV_STB
