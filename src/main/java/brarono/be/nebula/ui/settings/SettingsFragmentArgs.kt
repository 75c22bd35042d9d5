/*
 * Holds the one required menuPath string array for the settings screen and moves it into and out
 * of a Bundle or a SavedStateHandle under the key "menuPath". toBundle and toSavedStateHandle
 * write the array as it is. fromBundle and fromSavedStateHandle read it back and throw
 * IllegalArgumentException when the key is absent or its value is null, so a missing path fails at
 * once and no empty default is used.
 */
package brarono.be.nebula.ui.settings

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * Because menuPath is an array, the data class equals and hashCode compare it by reference, so two
 * instances holding the same strings in separate arrays are not equal.
 */
data class SettingsFragmentArgs(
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

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SettingsFragmentArgs {
      // Sets this class's loader on the bundle before any value is read from it.
      bundle.setClassLoader(SettingsFragmentArgs::class.java.classLoader)
      val __menuPath : Array<String>?
      if (bundle.containsKey("menuPath")) {
        // If the key exists but holds null, or holds a value that is not a string array,
        // getStringArray returns null and the check below throws.
        __menuPath = bundle.getStringArray("menuPath")
        if (__menuPath == null) {
          throw IllegalArgumentException("Argument \"menuPath\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"menuPath\" is missing and does not have an android:defaultValue")
      }
      return SettingsFragmentArgs(__menuPath)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SettingsFragmentArgs {
      val __menuPath : Array<String>?
      if (savedStateHandle.contains("menuPath")) {
        // The stored value is cast to the declared array type without a check; the only guard here
        // is the null check below.
        __menuPath = savedStateHandle["menuPath"]
        if (__menuPath == null) {
          throw IllegalArgumentException("Argument \"menuPath\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"menuPath\" is missing and does not have an android:defaultValue")
      }
      return SettingsFragmentArgs(__menuPath)
    }
  }
}
