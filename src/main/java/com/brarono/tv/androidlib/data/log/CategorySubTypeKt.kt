/*
 * Null-tolerant check that a CategorySubType is BANNER; null gives false.
 */
@file:JvmName("CategorySubTypeKt")

package com.brarono.tv.androidlib.data.log

val CategorySubType?.isBanner: Boolean
    get() = this == CategorySubType.BANNER
