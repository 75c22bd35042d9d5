/*
 * Ranks player errors in three levels, delivered to listeners registered through onError.
 */
package com.brarono.andrometv.player.surface.base.simpleplayer

enum class PlayerErrorSeverity {
    INFO,
    WARNING,
    ERROR
}
