/*
 * Declares a property-less class for which Moshi generates a JSON adapter.
 */
package com.brarono.tv.androidlib.data.util

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class EmptyBody
