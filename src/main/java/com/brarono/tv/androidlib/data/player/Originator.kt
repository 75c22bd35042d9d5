/*
 * Names what triggered a player event; toString gives its string, such as StartStream.
 */
package com.brarono.tv.androidlib.data.player

enum class Originator(val value: String) {
    START_STREAM("StartStream"),
    STOP_STREAM("StopStream"),
    PLAYER("Player");

    override fun toString() = value
}
