/*
 * Holds the single required menuPath argument of the reminders page and converts it to and from a
 * Bundle or a SavedStateHandle under the key "menuPath". Both readers throw
 * IllegalArgumentException when the key is absent or maps to null, so any instance they build
 * holds a non-null array.
 */
package com.brarono.andrometv.view.page.page.reminders

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class RemindersPageFragmentArgs(
  val menuPath: Array<String>
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // The key must match the one read by fromBundle and fromSavedStateHandle.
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
    fun fromBundle(bundle: Bundle): RemindersPageFragmentArgs {
      // The class loader is set before reading, so the bundle can unparcel its contents with this
      // class's loader.
      bundle.setClassLoader(RemindersPageFragmentArgs::class.java.classLoader)
      val __menuPath : Array<String>?
      if (bundle.containsKey("menuPath")) {
        __menuPath = bundle.getStringArray("menuPath")
        if (__menuPath == null) {
          throw IllegalArgumentException("Argument \"menuPath\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"menuPath\" is missing and does not have an android:defaultValue")
      }
      return RemindersPageFragmentArgs(__menuPath)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        RemindersPageFragmentArgs {
      val __menuPath : Array<String>?
      if (savedStateHandle.contains("menuPath")) {
        __menuPath = savedStateHandle["menuPath"]
        if (__menuPath == null) {
          throw IllegalArgumentException("Argument \"menuPath\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"menuPath\" is missing and does not have an android:defaultValue")
      }
      return RemindersPageFragmentArgs(__menuPath)
    }
  }
}
