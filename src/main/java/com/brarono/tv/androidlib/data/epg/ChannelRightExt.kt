/*
 * Answers whether a list of channel rights grants a stream type by looking for any active right of
 * that type; an empty list grants nothing.
 */
package com.brarono.tv.androidlib.data.epg

import be.brarono.models.ChannelRight
import be.brarono.models.StreamType

val List<ChannelRight>.hasLinearRight: Boolean
    get() = this.any { it.type == StreamType.LINEAR && it.isActive }

val List<ChannelRight>.hasReplayRight: Boolean
    get() = this.any { it.type == StreamType.REPLAY && it.isActive }

val List<ChannelRight>.hasDvbcRight: Boolean
    get() = this.any { it.type == StreamType.DVBC && it.isActive }

val List<ChannelRight>.hasNpvrRight: Boolean
    get() = this.any { it.type == StreamType.NPVR && it.isActive }

val ChannelRight.isActive: Boolean
    get() = true // every right is currently treated as active
