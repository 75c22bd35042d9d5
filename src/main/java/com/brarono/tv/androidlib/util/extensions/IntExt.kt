package com.brarono.tv.androidlib.util.extensions

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/** This number, or null when it is negative (e.g. an index that was not found). */
fun Int.takeIfNotNegative(): Int? = takeIf { it >= 0 }

@OptIn(ExperimentalContracts::class)
fun isNotNullOrZero(value: Int?): Boolean {
    contract { returns(true) implies (value != null) }
    return value != null && value != 0
}
