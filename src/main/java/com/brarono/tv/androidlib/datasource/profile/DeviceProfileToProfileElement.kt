/*
 * Wraps the toProfileElement extension as a function value, so a
 * DeviceProfileElement-to-ProfileElement mapping can be passed wherever a function is expected.
 */
package com.brarono.tv.androidlib.datasource.profile

import be.brarono.models.DeviceProfileElement
import be.brarono.models.ProfileElement

import com.brarono.tv.androidlib.data.profile.toProfileElement

internal object DeviceProfileToProfileElement: (DeviceProfileElement) -> ProfileElement {
    override fun invoke(
        deviceProfileElement: DeviceProfileElement
    ): ProfileElement = deviceProfileElement.toProfileElement()
}
