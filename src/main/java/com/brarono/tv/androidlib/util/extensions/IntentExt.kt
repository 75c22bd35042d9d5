/*
 * Reads typed extras from an Intent, picking the call by platform level: above TIRAMISU (level 33)
 * it uses the class-typed getters, and at 33 or below it uses the older untyped getters and casts.
 * getIntExtraOptional turns a missing key into null instead of a default.
 */
package com.brarono.tv.androidlib.util.extensions

import android.content.Intent
import android.os.Build
import android.os.Parcelable
import java.io.Serializable

inline fun <reified T : Parcelable> Intent.getTypedParcelableArrayListExtra(name: String): ArrayList<T>? {
    // This test is strictly greater, so level 33 itself still takes the untyped branch.
    return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
        getParcelableArrayListExtra(name, T::class.java)
    } else {
        getParcelableArrayListExtra(name)
    }
}

inline fun <reified T : Parcelable> Intent.getTypedParcelableExtra(name: String): T? {
    return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
        getParcelableExtra(name, T::class.java)
    } else {
        // The safe cast yields null when the stored Parcelable is of another type.
        getParcelableExtra<Parcelable>(name) as? T
    }
}

inline fun <reified T : Serializable> Intent.getTypedSerializableExtra(name: String): T? {
    return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
        getSerializableExtra(name, T::class.java)
    } else {
        getSerializableExtra(name) as? T
    }
}

/**
 * Checks if an extra with a given [name] exists, if so returns the extra value, else null.
 */
fun Intent.getIntExtraOptional(name: String): Int? {
    return if (hasExtra(name)) {
        // If the key exists but holds a non-Int value, getIntExtra returns the 0 default.
        getIntExtra(name, 0)
    } else {
        null
    }
}
