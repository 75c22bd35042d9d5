/*
 * Builds a Moshi adapter registrar in which DeviceCommand values are read and written by
 * DeviceCommandAdapter, and each call returns a new registrar.
 */
package com.brarono.tv.androidlib.util.json

import be.brarono.infrastructure.MoshiAdapterRegistrar
import com.brarono.tv.androidlib.data.stun.DeviceCommand
import com.brarono.tv.androidlib.data.stun.adapters.DeviceCommandAdapter

object MoshiAdapterRegistrarProvider {
    fun provide(): MoshiAdapterRegistrar = MoshiAdapterRegistrar().apply {
        typedAdapters[DeviceCommand::class.java] = DeviceCommandAdapter()
    }
}
