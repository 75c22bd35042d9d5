/*
 * Serializable device command with type, action payload, initiator and id, each nullable and
 * defaulting to null.
 */
package com.brarono.tv.androidlib.data.stun

import java.io.Serializable

class DeviceCommand: Serializable {
    var type: CommandType? = null
    var data: DeviceCommandAction? = null
    var initiator: String? = null
    var id: String? = null
}
