/*
 * Names each player flavor by the string PlayerModuleFactory compares against.
 */
package com.brarono.andrometv.player.surface.view

enum class PlayerVersion(val value : String) {
    THEOPLAYER("theoPlayer"),
    BRANOVEX("branovex")
}
