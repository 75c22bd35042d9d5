/*
 * Lists the kinds of settings a menu entry can open, plus ALL.
 */
package com.brarono.andrometv.player.surface.base.settings

enum class PlayerSettingsType {
    ALL, SUBTITLE, AUDIO, QUALITY
}
