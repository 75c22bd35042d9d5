/*
 * Carries the switch-catalog screen's single string-array argument, menuPath, and converts it to
 * and from a Bundle or a SavedStateHandle. Writers and readers share the "menuPath" key, so
 * toBundle pairs with fromBundle and toSavedStateHandle with fromSavedStateHandle. Either reader
 * throws IllegalArgumentException when the key is absent or holds null, because the argument has
 * no default.
 */
package brarono.be.nebula.ui.profile

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

import java.util.Arrays

import kotlin.jvm.JvmStatic

data class SwitchCatalogFragmentArgs(
    val menuPath: Array<String>
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putStringArray("menuPath", this.menuPath)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("menuPath", this.menuPath)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SwitchCatalogFragmentArgs) return false
        if (this.menuPath != other.menuPath) return false
        return true
    }

    override fun hashCode(): Int {
        // Hashes the array's elements rather than its identity, so two path arrays with the same
        // entries in the same order give the same hash.
        return Arrays.hashCode(menuPath)
    }

    override fun toString(): String {
        // contentToString prints the elements, so a path of Home and Profile gives
        // SwitchCatalogFragmentArgs(menuPath=[Home, Profile]).
        return "SwitchCatalogFragmentArgs(menuPath=" + menuPath.contentToString() + ")"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SwitchCatalogFragmentArgs {
            // The bundle is pointed at this class's loader before any value is read, so values
            // restored from a parcel resolve through the app's class loader.
            bundle.classLoader = SwitchCatalogFragmentArgs::class.java.classLoader
            val __menuPath : Array<String>?
            if (bundle.containsKey("menuPath")) {
                __menuPath = bundle.getStringArray("menuPath")
                if (__menuPath == null) {
                    throw IllegalArgumentException("Argument \"menuPath\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"menuPath\" is missing and does not have an android:defaultValue")
            }
            return SwitchCatalogFragmentArgs(__menuPath)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SwitchCatalogFragmentArgs {
            val __menuPath : Array<String>?
            if (savedStateHandle.contains("menuPath")) {
                __menuPath = savedStateHandle["menuPath"]
                if (__menuPath == null) {
                    throw IllegalArgumentException("Argument \"menuPath\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"menuPath\" is missing and does not have an android:defaultValue")
            }
            return SwitchCatalogFragmentArgs(__menuPath)
        }
    }
}
