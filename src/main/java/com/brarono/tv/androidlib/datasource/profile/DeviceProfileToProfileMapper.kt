package com.brarono.tv.androidlib.datasource.profile

import be.brarono.models.DeviceProfileElement
import be.brarono.models.ProfileElement

import com.brarono.tv.androidlib.data.profile.toProfileElement

/**
 * Mapper object between DeviceProfileElement and ProfileElement models in be.brarono.models
 */
internal object DeviceProfileToProfileMapper : (DeviceProfileElement) -> ProfileElement {
    /**
     * Delegates to toProfileElement; all field conversion rules live in that extension.
     */
    override fun invoke(response: DeviceProfileElement): ProfileElement = response.toProfileElement()
}
