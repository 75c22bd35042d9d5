/*
 * Lists resource kinds, each carrying an identical string value that toString returns.
 */
package com.brarono.tv.androidlib.data.advertisement

enum class ResourceType(val value: String) {
    VOD("VOD"),
    IMAGE_URL("IMAGE_URL"),
    MANIFEST_URL("MANIFEST_URL"),
    UNKNOWN("UNKNOWN");

    override fun toString(): String = value
}
