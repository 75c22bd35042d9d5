/*
 * Contract for types exposing a string id that callers may reassign.
 */
package com.brarono.tv.androidlib.data.util

interface IdentifierData {
    var id: String
}
