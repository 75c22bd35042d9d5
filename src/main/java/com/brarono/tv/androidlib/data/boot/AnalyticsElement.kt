/*
 * Holds an analytics category with its subcategories. Room stores it in the "analytics" table and
 * Moshi can serialise it. The companion builds one from a LoginSessionAnalytics.
 */
package com.brarono.tv.androidlib.data.boot

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import be.brarono.models.LoginSessionAnalytics
import com.squareup.moshi.JsonClass

@Entity(tableName = "analytics")
@JsonClass(generateAdapter = true)
class AnalyticsElement {
    /**
     * The Room column is named "anonymous", while JSON keeps the key anonymousType.
     */
    @ColumnInfo(name = "anonymous")
    var anonymousType = false
    var category: String? = null
    /**
     * Left at 0 so Room assigns a new key when the row is inserted.
     */
    @PrimaryKey(autoGenerate = true)
    var id = 0
    var subcategories: List<String>? = null

    /**
     * Returns true only when both arguments are non-null, cat equals category and subcategories
     * contains subCat. A null subcategories list gives false, e.g. ("a","b") against category "a"
     * with ["b","c"] is true.
     */
    fun isSameCategoryAndSubCategory(cat: String?, subCat: String?): Boolean {
        if (cat == null) return false
        if (subCat == null) return false

        val sameCategory: Boolean = category == cat
        val subCategories = subcategories
        val sameSubCategory: Boolean = subCategories?.contains(subCat) ?: false

        return sameCategory && sameSubCategory
    }

    companion object {
        fun fromLoginSessionAnalytics(analytics: LoginSessionAnalytics, isAnonymous: Boolean = false): AnalyticsElement {
            val analyticsElement = AnalyticsElement()

            analyticsElement.category = analytics.category

            analyticsElement.subcategories = analytics.subcategories

            analyticsElement.anonymousType = isAnonymous

            return analyticsElement
        }
    }
}
