/*
 * Converts between a nullable string and a list of strings, using a shared Moshi instance and a
 * list type that is built on first use.
 */
package com.brarono.tv.androidlib.util.json

import be.brarono.infrastructure.MoshiProvider

class StringListConverters {
    private val moshi = MoshiProvider.provide()
    private val listType by lazy { TypeProvider.provideStringListType() }

    /**
     * A null input, or JSON that Moshi parses to null such as "null", gives an empty list and
     * never null; malformed JSON is not caught here.
     */
    fun stringToStringList(value: String?): List<String> = if (value != null) {
        moshi.adapter<List<String>>(listType).fromJson(value) ?: emptyList()
    } else {
        emptyList()
    }

    /**
     * A null list gives null rather than "[]", so the two converters do not round-trip null.
     */
    fun stringListToString(value: List<String>?): String? = if (value != null) {
        moshi.adapter<List<String>>(listType).toJson(value)
    } else {
        null
    }
}
