/*
 * Lists the recording states, each carrying its wire string and mapped to the icon shown for that
 * state.
 */
package com.brarono.tv.androidlib.data.recording

import com.brarono.tv.androidlib.AssetIcon

enum class RecordingStatus(val value: String) {
    ERROR("ERROR"),
    RECORDING("RECORDING"),
    CONFLICT("CONFLICT"),
    IN_PROGRESS("IN_PROGRESS"),
    PLANNED("PLANNED"),
    CONFLICTS("CONFLICTS")
    ;

    /**
     * Returns the wire string, so string interpolation yields text like "IN_PROGRESS".
     */
    override fun toString(): String {
        return value
    }

    /**
     * This when covers every constant, so adding a constant stops compilation until it is given an
     * icon.
     */
    fun getAssetIcon(): AssetIcon = when (this) {
        ERROR -> AssetIcon.RECORDING_ERROR
        RECORDING -> AssetIcon.RECORDING_RECORDED
        CONFLICT -> AssetIcon.RECORDING_IN_PROGRESS_CONFLICT
        IN_PROGRESS -> AssetIcon.RECORDING_IN_PROGRESS
        PLANNED -> AssetIcon.RECORDING_PLANNED
        CONFLICTS -> AssetIcon.RECORDING_PLANNED_CONFLICT
    }
}
