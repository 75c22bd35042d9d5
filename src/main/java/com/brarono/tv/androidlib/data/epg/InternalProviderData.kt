/*
 * Holds provider metadata as mutable, nullable fields that Moshi can fill from JSON. @Json maps
 * the hyphenated keys onto camelCase properties.
 */
package com.brarono.tv.androidlib.data.epg

import com.squareup.moshi.Json

import java.io.Serializable

/**
 * Java serialization of an instance also needs any public and transport values to be Serializable.
 */
class InternalProviderData : Serializable {
    var type: String? = null
    var name: String? = null
    var uri: String? = null
    var path: String? = null
    var entry: String? = null
    var setup: String? = null

    var public: PublicData? = null

    @Json(name = "running-status")
    var runningStatus: Int? = null

    @Json(name = "has-eitpf")
    var hasEitpf: Boolean = false

    @Json(name = "has-eitschedule")
    var hasEitschedule: Boolean = false

    @Json(name = "linkage-id")
    var linkageId: Int? = null
    var scrambled: Boolean = false

    @Json(name = "raw-descriptors")
    var rawDescriptors: ArrayList<String>? = null
    var transport: Transport? = null
}
