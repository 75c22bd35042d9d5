/*
 * Empty open base type that lets DeviceCommand.data hold any action payload.
 */
package com.brarono.tv.androidlib.data.stun

import java.io.Serializable

open class DeviceCommandAction: Serializable
