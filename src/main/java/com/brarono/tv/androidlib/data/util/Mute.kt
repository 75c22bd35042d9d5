/*
 * Two mute states, each carrying a string identical to its constant name.
 */
package com.brarono.tv.androidlib.data.util

enum class Mute(val value: String) {
    MUTE("MUTE"),
    UNMUTE("UNMUTE");
}
