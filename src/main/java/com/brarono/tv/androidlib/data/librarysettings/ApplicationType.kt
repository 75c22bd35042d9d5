/*
 * Serializable enum of application kinds; the string value is the toString text, the fromValue key
 * and the input to the StbApplicationType conversion.
 */
package com.brarono.tv.androidlib.data.librarysettings

import be.brarono.models.StbApplicationType
import java.io.Serializable

enum class ApplicationType(val value: String) : Serializable {
    APP("APP"),
    LIVEAPP("LIVEAPP");

    override fun toString(): String = value

    companion object {
        fun fromValue(value: String): ApplicationType? = ApplicationType.values().find { it.value == value }
    }

    fun toStbApplicationType() = StbApplicationType.decode(value)
}
