/*
 * Carries the four navigation arguments of the list page and converts them to and from a Bundle or
 * a SavedStateHandle. The to-methods write the keys pageId, replay, menuPath and channelFilter,
 * and the from-methods require each of these keys to be present, so an object written by toBundle
 * is read back by fromBundle and one written by toSavedStateHandle by fromSavedStateHandle. The
 * channel is stored as Parcelable or Serializable depending on which interface TVChannel
 * implements, and every method throws if it implements neither.
 */
package com.brarono.andrometv.view.page.page.list

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.brarono.tv.androidlib.data.epg.TVChannel
import java.io.Serializable

data class ListPageFragmentArgs(
  val pageId: String,
  val `replay`: Boolean,
  val menuPath: Array<String>,
  val channelFilter: TVChannel?
) : NavArgs {
  /**
   * Produces a Bundle with all four keys always set, even when channelFilter is null.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("pageId", this.pageId)
    result.putBoolean("replay", this.`replay`)
    result.putStringArray("menuPath", this.menuPath)
    // Checked on the class rather than the value, so a null channelFilter is stored as a null
    // entry and the key still exists.
    if (Parcelable::class.java.isAssignableFrom(TVChannel::class.java)) {
      result.putParcelable("channelFilter", this.channelFilter as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(TVChannel::class.java)) {
      result.putSerializable("channelFilter", this.channelFilter as Serializable?)
    } else {
      throw UnsupportedOperationException(TVChannel::class.java.getName() +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  /**
   * Same keys and typing rules as toBundle, for use with a SavedStateHandle.
   */
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("pageId", this.pageId)
    result.set("replay", this.`replay`)
    result.set("menuPath", this.menuPath)
    if (Parcelable::class.java.isAssignableFrom(TVChannel::class.java)) {
      result.set("channelFilter", this.channelFilter as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(TVChannel::class.java)) {
      result.set("channelFilter", this.channelFilter as Serializable?)
    } else {
      throw UnsupportedOperationException(TVChannel::class.java.getName() +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ListPageFragmentArgs {
      // Sets the class loader before any read so that a stored TVChannel can be unmarshalled from
      // the Bundle.
      bundle.classLoader = ListPageFragmentArgs::class.java.classLoader
      val __pageId : String?
      if (bundle.containsKey("pageId")) {
        // A key that exists but holds null is rejected just like a missing key, since pageId is
        // non-null.
        __pageId = bundle.getString("pageId")
        if (__pageId == null) {
          throw IllegalArgumentException("Argument \"pageId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"pageId\" is missing and does not have an android:defaultValue")
      }
      val __replay : Boolean
      if (bundle.containsKey("replay")) {
        // Only reached when the key exists; a missing replay key throws instead of defaulting to
        // false.
        __replay = bundle.getBoolean("replay")
      } else {
        throw IllegalArgumentException("Required argument \"replay\" is missing and does not have an android:defaultValue")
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
      val __channelFilter : TVChannel?
      if (bundle.containsKey("channelFilter")) {
        if (Parcelable::class.java.isAssignableFrom(TVChannel::class.java) ||
            Serializable::class.java.isAssignableFrom(TVChannel::class.java)) {
          __channelFilter = bundle.get("channelFilter") as TVChannel?
        } else {
          throw UnsupportedOperationException(TVChannel::class.java.getName() +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"channelFilter\" is missing and does not have an android:defaultValue")
      }
      // Only reached when all four keys passed their checks; any failure above throws before an
      // object is built.
      return ListPageFragmentArgs(__pageId, __replay, __menuPath, __channelFilter)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ListPageFragmentArgs {
      val __pageId : String?
      if (savedStateHandle.contains("pageId")) {
        __pageId = savedStateHandle["pageId"]
        if (__pageId == null) {
          throw IllegalArgumentException("Argument \"pageId\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"pageId\" is missing and does not have an android:defaultValue")
      }
      // Nullable here because the handle holds a boxed value, so a stored null has to be rejected
      // explicitly.
      val __replay : Boolean?
      if (savedStateHandle.contains("replay")) {
        __replay = savedStateHandle["replay"]
        if (__replay == null) {
          throw IllegalArgumentException("Argument \"replay\" of type boolean does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"replay\" is missing and does not have an android:defaultValue")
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
      val __channelFilter : TVChannel?
      if (savedStateHandle.contains("channelFilter")) {
        if (Parcelable::class.java.isAssignableFrom(TVChannel::class.java) ||
            Serializable::class.java.isAssignableFrom(TVChannel::class.java)) {
          // A value of another type under this key is not checked here and fails only where the
          // result is used as a TVChannel.
          __channelFilter = savedStateHandle["channelFilter"]
        } else {
          throw UnsupportedOperationException(TVChannel::class.java.getName() +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"channelFilter\" is missing and does not have an android:defaultValue")
      }
      return ListPageFragmentArgs(__pageId, __replay, __menuPath, __channelFilter)
    }
  }
}
