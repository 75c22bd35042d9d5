/*
 * Carries the search page's navigation arguments: a page id, an adult flag, a menu path and two
 * optional focus settings. toBundle and toSavedStateHandle write each field under its property
 * name, and fromBundle and fromSavedStateHandle read those same keys back, so the key strings must
 * match on both sides. Reading throws IllegalArgumentException when pageId, adultRequired or
 * menuPath is absent or holds null. A missing nextFocusLeftSearch falls back to -1 and a missing
 * focusOnLoaded falls back to true.
 */
package com.brarono.andrometv.view.page.page.search

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * menuPath is an Array, so the generated equals and hashCode compare it by reference. Two
 * instances with equal path contents but different arrays are not equal.
 */
data class SearchPageFragmentArgs(
  val pageId: String,
  val adultRequired: Boolean,
  val menuPath: Array<String>,
  val nextFocusLeftSearch: Int = -1,
  val focusOnLoaded: Boolean = true
) : NavArgs {
  /**
   * Every field is written, including ones still at their defaults, so fromBundle restores exactly
   * these values rather than refilling defaults.
   */
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("pageId", this.pageId)
    result.putBoolean("adultRequired", this.adultRequired)
    result.putInt("nextFocusLeftSearch", this.nextFocusLeftSearch)
    result.putBoolean("focusOnLoaded", this.focusOnLoaded)
    result.putStringArray("menuPath", this.menuPath)
    return result
  }

  /**
   * Uses the same keys as toBundle. Primitives are stored boxed, which is what lets
   * fromSavedStateHandle detect a null under a primitive key.
   */
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("pageId", this.pageId)
    result.set("adultRequired", this.adultRequired)
    result.set("nextFocusLeftSearch", this.nextFocusLeftSearch)
    result.set("focusOnLoaded", this.focusOnLoaded)
    result.set("menuPath", this.menuPath)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SearchPageFragmentArgs {
      // Sets the loader the bundle uses when it unparcels its contents, before any key is read.
      bundle.classLoader = SearchPageFragmentArgs::class.java.classLoader
      // containsKey separates a missing key from a key mapped to null, and each case throws with
      // its own message.
      val __pageId : String?
      if (bundle.containsKey("pageId")) {
        __pageId = bundle.getString("pageId")
        if (__pageId == null) {
          throw IllegalArgumentException("Argument \"pageId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"pageId\" is missing and does not have an android:defaultValue")
      }
      val __adultRequired : Boolean
      if (bundle.containsKey("adultRequired")) {
        // Bundle.getBoolean returns false when the value under this key is not a boolean, so a
        // wrongly typed value reads as false instead of failing.
        __adultRequired = bundle.getBoolean("adultRequired")
      } else {
        throw IllegalArgumentException("Required argument \"adultRequired\" is missing and does not have an android:defaultValue")
      }
      val __nextFocusLeftSearch : Int
      if (bundle.containsKey("nextFocusLeftSearch")) {
        __nextFocusLeftSearch = bundle.getInt("nextFocusLeftSearch")
      } else {
        // Matches the constructor default. A bundle holding only pageId, adultRequired and
        // menuPath yields nextFocusLeftSearch -1 and focusOnLoaded true.
        __nextFocusLeftSearch = -1
      }
      val __focusOnLoaded : Boolean
      if (bundle.containsKey("focusOnLoaded")) {
        __focusOnLoaded = bundle.getBoolean("focusOnLoaded")
      } else {
        __focusOnLoaded = true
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
      // The constructor takes menuPath third, unlike the order in which the keys are read.
      return SearchPageFragmentArgs( __pageId, __adultRequired, __menuPath, __nextFocusLeftSearch, __focusOnLoaded)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SearchPageFragmentArgs {
      val __pageId : String?
      if (savedStateHandle.contains("pageId")) {
        __pageId = savedStateHandle["pageId"]
        if (__pageId == null) {
          throw IllegalArgumentException("Argument \"pageId\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"pageId\" is missing and does not have an android:defaultValue")
      }
      val __adultRequired : Boolean?
      if (savedStateHandle.contains("adultRequired")) {
        // Unlike the Bundle path, a primitive comes out boxed and nullable here, so a stored null
        // is rejected explicitly rather than read as false or 0.
        __adultRequired = savedStateHandle["adultRequired"]
        if (__adultRequired == null) {
          throw IllegalArgumentException("Argument \"adultRequired\" of type boolean does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"adultRequired\" is missing and does not have an android:defaultValue")
      }
      val __nextFocusLeftSearch : Int?
      if (savedStateHandle.contains("nextFocusLeftSearch")) {
        __nextFocusLeftSearch = savedStateHandle["nextFocusLeftSearch"]
        if (__nextFocusLeftSearch == null) {
          throw IllegalArgumentException("Argument \"nextFocusLeftSearch\" of type integer does not support null values")
        }
      } else {
        // Same fallback as fromBundle, so both restore paths agree on a missing key.
        __nextFocusLeftSearch = -1
      }
      val __focusOnLoaded : Boolean?
      if (savedStateHandle.contains("focusOnLoaded")) {
        __focusOnLoaded = savedStateHandle["focusOnLoaded"]
        if (__focusOnLoaded == null) {
          throw IllegalArgumentException("Argument \"focusOnLoaded\" of type boolean does not support null values")
        }
      } else {
        __focusOnLoaded = true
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
      return SearchPageFragmentArgs( __pageId, __adultRequired, __menuPath, __nextFocusLeftSearch, __focusOnLoaded)
    }
  }
}
