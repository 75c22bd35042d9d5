/*
 * Serializable enum of app stores; fromValue matches the exact string value and returns null for
 * anything else.
 */
package com.brarono.tv.androidlib.data.librarysettings

import java.io.Serializable

enum class StoreType(val value: String) : Serializable {
    GOOGLE("GOOGLE"),
    AMAZON("AMAZON");

    override fun toString(): String = value

    companion object {
        fun fromValue(value: String): StoreType? = StoreType.values().find { it.value == value }
    }
}
