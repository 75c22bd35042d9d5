/*
 * Adapts an SDK player exception to the app's PlayerException by copying its severity, type,
 * cause, message and error data at construction. toString and the type name still come from the
 * wrapped SDK exception.
 */
package com.brarono.andrometv.player.surface.branovex

import com.brarono.andrometv.player.surface.base.PlayerException
import com.branovex.android.player.exceptions.BranovexPlayerException

class BranoVexPlayerException(private val branoVexPlayerException: BranovexPlayerException) : PlayerException() {
    init {
        severity = branoVexPlayerException.severity
        type = branoVexPlayerException.type
        cause = branoVexPlayerException.cause
        causeMessage = branoVexPlayerException.causeMessage
        errorData = branoVexPlayerException.errorData
    }

    override fun toString(): String {
        return branoVexPlayerException.toString()
    }

    override fun typeAsString(): String? {
        // When type is null, the result is null instead of a name.
        return type?.let { BranovexPlayerException.typeString(it) }
    }
}
