/*
 * Holds the two required navigation arguments, errorCode and menuPath, and converts them to and
 * from a Bundle or a SavedStateHandle under the same string keys. Both readers run the same
 * checks: a missing key and a present but null value each throw IllegalArgumentException, with
 * different messages. An args object is therefore built only when both values are non-null. The
 * writers store the fields as they are, with no validation.
 */
package brarono.be.nebula.ui.general

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class MenuErrorFragmentArgs(
    val errorCode: String,
    val menuPath: Array<String>,
    ) : NavArgs {
        @Suppress("CAST_NEVER_SUCCEEDS")
        fun toBundle(): Bundle {
            val result = Bundle()
            // These keys match the ones fromBundle reads, so a round trip restores both fields.
            result.putString("errorCode", this.errorCode)
            result.putStringArray("menuPath", this.menuPath)
            return result
        }

        @Suppress("CAST_NEVER_SUCCEEDS")
        fun toSavedStateHandle(): SavedStateHandle {
            val result = SavedStateHandle()
            result["errorCode"] = this.errorCode
            result["menuPath"] = this.menuPath
            return result
        }

        companion object {
            @JvmStatic
            fun fromBundle(bundle: Bundle): MenuErrorFragmentArgs {
                // Set before any read, so values are unparcelled with this class's loader.
                bundle.classLoader = MenuErrorFragmentArgs::class.java.classLoader
                val __errorCode : String?
                if (bundle.containsKey("errorCode")) {
                    __errorCode = bundle.getString("errorCode")
                    if (__errorCode == null) {
                        throw IllegalArgumentException("Argument \"errorCode\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw IllegalArgumentException("Required argument \"errorCode\" is missing and does not have an android:defaultValue")
                }
                val __menuPath : Array<String>?
                if (bundle.containsKey("menuPath")) {
                    __menuPath = bundle.getStringArray("menuPath")
                    if (__menuPath == null) {
                        throw IllegalArgumentException("Argument \"menuPath\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw IllegalArgumentException("Required argument \"menuPath\" is missing and does not have an android:defaultValue")
                }
                // Both checks have passed, so the smart-cast values are non-null here.
                return MenuErrorFragmentArgs(__errorCode, __menuPath)
            }

            @JvmStatic
            fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): MenuErrorFragmentArgs {
                val __errorCode : String?
                if (savedStateHandle.contains("errorCode")) {
                    __errorCode = savedStateHandle["errorCode"]
                    if (__errorCode == null) {
                        throw IllegalArgumentException("Argument \"errorCode\" is marked as non-null but was passed a null value")
                    }
                } else {
                    throw IllegalArgumentException("Required argument \"errorCode\" is missing and does not have an android:defaultValue")
                }
                val __menuPath : Array<String>?
                if (savedStateHandle.contains("menuPath")) {
                    __menuPath = savedStateHandle["menuPath"]
                    if (__menuPath == null) {
                        throw IllegalArgumentException("Argument \"menuPath\" is marked as non-null but was passed a null value")
                    }
                } else {
                    throw IllegalArgumentException("Required argument \"menuPath\" is missing and does not have an android:defaultValue")
                }
                // Unlike fromBundle, this path sets no class loader, because the handle already
                // holds the values as objects.
                return MenuErrorFragmentArgs(__errorCode, __menuPath)
            }
        }
    }
