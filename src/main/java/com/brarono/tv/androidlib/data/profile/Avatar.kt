/*
 * Holds an avatar's id and image as a JSON-serializable profile model, built from an AvatarElement
 * by copying those two fields.
 */
package com.brarono.tv.androidlib.data.profile

import be.brarono.models.AvatarElement

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Avatar (
    val id: String,
    val image: String
) {
    companion object {
        fun fromAvatarElement(avatarElement: AvatarElement)
            = Avatar(
            avatarElement.id,
            avatarElement.image
        )
    }
}
