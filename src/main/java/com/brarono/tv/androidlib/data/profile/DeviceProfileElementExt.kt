/*
 * Converts a DeviceProfileElement into a ProfileElement by copying id, profile, image and master.
 */
package com.brarono.tv.androidlib.data.profile

import be.brarono.models.DeviceProfileElement
import be.brarono.models.ProfileElement

fun DeviceProfileElement.toProfileElement()
        = ProfileElement(
            id,
            profile,
            image,
            master
        )
