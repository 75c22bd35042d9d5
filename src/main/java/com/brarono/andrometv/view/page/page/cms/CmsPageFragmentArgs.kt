/*
 * Holds the CMS page navigation arguments: a page id, an adult flag and a menu path. toBundle and
 * toSavedStateHandle write them under the keys "pageId", "adultRequired" and "menuPath".
 * fromBundle and fromSavedStateHandle read them back under the same keys, so those strings must
 * stay identical in all four methods. Both readers throw IllegalArgumentException when a key is
 * absent or when a required value is stored as null, so every instance they return has all three
 * values set.
 */
package com.brarono.andrometv.view.page.page.cms

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * menuPath is an Array, so data class equality and hashing compare it by reference and not by its
 * contents.
 */
data class CmsPageFragmentArgs(
    val pageId: String,
    val adultRequired: Boolean,
    val menuPath: Array<String>
) : NavArgs {
    /**
     * Stores menuPath as a String array, which fromBundle then reads with getStringArray.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("pageId", this.pageId)
        result.putBoolean("adultRequired", this.adultRequired)
        result.putStringArray("menuPath", this.menuPath)
        return result
    }

    /**
     * Uses the same keys as toBundle so that fromSavedStateHandle can read the values back.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("pageId", this.pageId)
        result.set("adultRequired", this.adultRequired)
        result.set("menuPath", this.menuPath)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CmsPageFragmentArgs {
            bundle.classLoader = CmsPageFragmentArgs::class.java.classLoader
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
            // getBoolean alone would return false for a missing key, so the code checks the key
            // first to make the flag required.
            if (bundle.containsKey("adultRequired")) {
                __adultRequired = bundle.getBoolean("adultRequired")
            } else {
                throw IllegalArgumentException("Required argument \"adultRequired\" is missing and does not have an android:defaultValue")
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
            return CmsPageFragmentArgs(__pageId, __adultRequired, __menuPath)
        }

        /**
         * Works like fromBundle but reads from a SavedStateHandle instead of a Bundle.
         */
        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): CmsPageFragmentArgs {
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
                // Unlike the Bundle path, the flag is read as a nullable Boolean. A stored null
                // throws here instead of becoming false.
                __adultRequired = savedStateHandle["adultRequired"]
                if (__adultRequired == null) {
                    throw IllegalArgumentException("Argument \"adultRequired\" of type boolean does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"adultRequired\" is missing and does not have an android:defaultValue")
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
            // This line is reached only after all three checks have passed.
            return CmsPageFragmentArgs(__pageId, __adultRequired, __menuPath)
        }
    }
}
