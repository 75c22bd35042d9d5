/*
 * Kinds of set-top box, each with a string value that toString returns.
 */
package com.brarono.tv.androidlib.data.stb

import java.io.Serializable

enum class STBType(val value: String) : Serializable {
    STB("STB"),
    NPVR("NPVR"),
    UNKNOWN("UNKNOWN");

    override fun toString(): String {
        return value
    }
}
