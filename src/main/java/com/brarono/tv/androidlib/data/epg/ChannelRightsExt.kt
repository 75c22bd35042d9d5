/*
 * Read-only shorthand properties that expose each right flag of a ChannelRights' currentRights
 * directly on the ChannelRights itself.
 */
package com.brarono.tv.androidlib.data.epg

import be.brarono.models.ChannelRights

val ChannelRights.hasLinearRight: Boolean
    get() = this.currentRights.hasLinearRight

val ChannelRights.hasReplayRight: Boolean
    get() = this.currentRights.hasReplayRight

val ChannelRights.hasDvbcRight: Boolean
    get() = this.currentRights.hasDvbcRight

val ChannelRights.hasNpvrRight: Boolean
    get() = this.currentRights.hasNpvrRight
