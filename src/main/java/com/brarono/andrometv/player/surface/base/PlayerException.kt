/*
 * Mutable holder for player error details: numeric type, cause, message, extra Bundle and
 * severity, all nullable.
 */
package com.brarono.andrometv.player.surface.base

import android.os.Bundle

open class PlayerException {
    var type: Int? = null
    open fun typeAsString(): String? = null
    var cause: Throwable? = null
    var causeMessage: String? = null
    var errorData: Bundle? = null
    var severity: Int? = null
}
