/*
 * Sends one element without suspending and then closes the channel, returning the send result even
 * if it failed.
 */
package com.brarono.tv.androidlib.util.extensions

import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.ProducerScope

fun <E> ProducerScope<E>.trySendAndClose(element: E): ChannelResult<Unit> {
    val channelResult = trySend(element)
    close()
    return channelResult
}
