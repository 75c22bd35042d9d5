/*
 * Holds the recordings page's two required navigation arguments, a PageType and a menu path, and
 * converts them to and from a Bundle or a SavedStateHandle under the keys "pageType" and
 * "menuPath". The two writers always store both keys. The two readers throw
 * IllegalArgumentException when either key is missing or holds null, so anything passed to them
 * must contain both keys. PageType is stored as Parcelable if its class implements that interface,
 * otherwise as Serializable, otherwise UnsupportedOperationException is thrown. The readers accept
 * either stored form.
 */
package com.brarono.andrometv.view.page.page.recordings

import android.os.Bundle
import android.os.Parcelable

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

import com.brarono.tv.androidlib.data.page.PageType

import java.io.Serializable

data class RecordingsPageFragmentArgs(
  val pageType: PageType,
  val menuPath: Array<String>
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is tested first, so a PageType class that implements both interfaces is always
    // written as Parcelable.
    if (Parcelable::class.java.isAssignableFrom(PageType::class.java)) {
      result.putParcelable("pageType", this.pageType as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(PageType::class.java)) {
      result.putSerializable("pageType", this.pageType as Serializable)
    } else {
      throw UnsupportedOperationException(PageType::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    result.putStringArray("menuPath", this.menuPath)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(PageType::class.java)) {
      result.set("pageType", this.pageType as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(PageType::class.java)) {
      result.set("pageType", this.pageType as Serializable)
    } else {
      throw UnsupportedOperationException(PageType::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    // The array itself is stored in the handle, so later changes to menuPath's elements are
    // visible through it.
    result.set("menuPath", this.menuPath)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): RecordingsPageFragmentArgs {
      // Setting the class loader lets the Bundle unmarshal Parcelable or Serializable values whose
      // classes belong to this app.
      bundle.classLoader = RecordingsPageFragmentArgs::class.java.classLoader
      val __pageType : PageType?
      if (bundle.containsKey("pageType")) {
        if (Parcelable::class.java.isAssignableFrom(PageType::class.java) ||
            Serializable::class.java.isAssignableFrom(PageType::class.java)) {
          // A stored value that is not a PageType makes this cast throw ClassCastException, not
          // IllegalArgumentException.
          __pageType = bundle.get("pageType") as PageType?
        } else {
          throw UnsupportedOperationException(PageType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // This catches a key that exists but maps to null, which the containsKey check alone lets
        // through.
        if (__pageType == null) {
          throw IllegalArgumentException("Argument \"pageType\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"pageType\" is missing and does not have an android:defaultValue")
      }
      val __menuPath : Array<String>?
      if (bundle.containsKey("menuPath")) {
        // Bundle.getStringArray also returns null when the stored value is not a String array, so
        // a wrong type ends at the null check below.
        __menuPath = bundle.getStringArray("menuPath")
        if (__menuPath == null) {
          throw IllegalArgumentException("Argument \"menuPath\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"menuPath\" is missing and does not have an android:defaultValue")
      }
      return RecordingsPageFragmentArgs(__pageType, __menuPath)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): RecordingsPageFragmentArgs {
      // This mirrors fromBundle, but there is no class loader to set because the handle holds
      // objects, not marshalled data.
      val __pageType : PageType?
      if (savedStateHandle.contains("pageType")) {
        if (Parcelable::class.java.isAssignableFrom(PageType::class.java) ||
            Serializable::class.java.isAssignableFrom(PageType::class.java)) {
          __pageType = savedStateHandle.get<PageType?>("pageType")
        } else {
          throw UnsupportedOperationException(PageType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__pageType == null) {
          throw IllegalArgumentException("Argument \"pageType\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"pageType\" is missing and does not have an android:defaultValue")
      }
      val __menuPath : Array<String>?
      if (savedStateHandle.contains("menuPath")) {
        __menuPath = savedStateHandle.get<Array<String>?>("menuPath")
        if (__menuPath == null) {
          throw IllegalArgumentException("Argument \"menuPath\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"menuPath\" is missing and does not have an android:defaultValue")
      }
      return RecordingsPageFragmentArgs(__pageType, __menuPath)
    }
  }
}
