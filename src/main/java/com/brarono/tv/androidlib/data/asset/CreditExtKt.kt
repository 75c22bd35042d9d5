/*
 * Filters a list of be.brarono.models credits by role and keeps their names in list order, nulls
 * included.
 */
@file:JvmName("CreditExtKt")

package com.brarono.tv.androidlib.data.asset

import be.brarono.models.Credit
import be.brarono.models.CreditRole

val List<Credit>.actors: List<String?>
    get() = filter { it.role == CreditRole.ACTOR }.map { it.name }

val List<Credit>.directors: List<String?>
    get() = filter { it.role == CreditRole.DIRECTOR }.map { it.name }
