/*
 * Kinds of recording change. toString returns value, which equals each constant's name.
 */
package com.brarono.tv.androidlib.data.asset

enum class RecordingChangedType(val value: String) {
    ADD("ADD"),
    EDIT("EDIT"),
    DELETE("DELETE"),
    CANCEL("CANCEL");

    override fun toString(): String {
        return value
    }
}
