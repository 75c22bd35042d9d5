/*
 * Wraps a list of events in ClientEvents along with default device and application info, both
 * built fresh on each call.
 */
@file:JvmName("ClientEventExtKt")

package com.brarono.tv.androidlib.data.log

import be.brarono.models.ApplicationInfo
import be.brarono.models.ClientEventEntry
import be.brarono.models.ClientEvents
import be.brarono.models.DeviceInfo

fun ClientEvents.Companion.new(events: List<ClientEventEntry>): ClientEvents {
    return ClientEvents(
        device = DeviceInfo.default(),
        app = ApplicationInfo.default(),
        events = events,
    )
}
