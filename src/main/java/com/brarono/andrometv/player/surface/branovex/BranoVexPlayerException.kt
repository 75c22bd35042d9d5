package com.brarono.andrometv.player.surface.branovex

import com.brarono.andrometv.player.surface.base.PlayerException
import com.branovex.android.player.exceptions.BranovexPlayerException

class BranoVexPlayerException(private val branoVexPlayerException: BranovexPlayerException) : PlayerException() {
    init {
        setSeverity(branoVexPlayerException.severity)
        setType(branoVexPlayerException.type)
        setCause(branoVexPlayerException.cause)
        setCauseMessage(branoVexPlayerException.causeMessage)
        setErrorData(branoVexPlayerException.errorData)
    }

    override fun toString(): String {
        return branoVexPlayerException.toString()
    }

    override fun typeAsString(): String? {
        return type?.let { BranovexPlayerException.typeString(it) }
    }
}
