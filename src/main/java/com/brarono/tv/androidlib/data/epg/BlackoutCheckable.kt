/*
 * Gives any type that holds an optional BlackoutsList boolean blackout flags per watch type, for
 * the running platform and for set-top boxes, by delegating each flag to the list; a null list
 * makes every flag false.
 */
package com.brarono.tv.androidlib.data.epg

interface BlackoutCheckable {

    val blackoutsList: BlackoutsList?

    val isStbDvbcBlackout: Boolean
        get() = blackoutsList?.isDvbcBlackoutStb() ?: false

    val isLinearBlackout: Boolean
        get() = blackoutsList?.isLinearBlackout() ?: false

    val isDvbcBlackout: Boolean
        get() = blackoutsList?.isDvbcBlackout() ?: false

    val isNpvrBlackout: Boolean
        get() = blackoutsList?.isNpvrBlackout() ?: false

    val isReplayBlackout: Boolean
        get() = blackoutsList?.isReplayBlackout() ?: false

    val isStbLinearBlackout: Boolean
        get() = blackoutsList?.isLinearStbBlackout() ?: false


    val isStbNpvrBlackout: Boolean
        get() = blackoutsList?.isNpvrBlackoutStb() ?: false

    val isStbReplayBlackout: Boolean
        get() = blackoutsList?.isReplayStbBlackout() ?: false
}
