/*
 * Builds the parameterized list types that Moshi needs to pick an adapter for a generic list, one
 * factory method per element type. Each call creates a new type object and keeps no state.
 */
package com.brarono.tv.androidlib.util.json

import be.brarono.models.AccessibilityOption
import be.brarono.models.Credit
import be.brarono.models.ParentalRating
import com.brarono.tv.androidlib.data.boot.AnalyticsElement
import com.brarono.tv.androidlib.data.epg.Channel3Catalog
import com.brarono.tv.androidlib.data.epg.ChannelRightDeviceType
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType

object TypeProvider {

    /**
     * In Kotlin, MutableList::class.java is java.util.List, so this type is List<String>. Moshi
     * matches it to the same adapter as a List<String> declared in Kotlin.
     */
    fun provideStringListType(): ParameterizedType = Types.newParameterizedType(MutableList::class.java, String::class.java)

    fun provideChannelRightDeviceListType(): ParameterizedType = Types.newParameterizedType(MutableList::class.java, ChannelRightDeviceType::class.java)

    fun provideChannelCatalogListType(): ParameterizedType = Types.newParameterizedType(MutableList::class.java, Channel3Catalog::class.java)

    fun provideAnalyticsElementListType(): ParameterizedType = Types.newParameterizedType(MutableList::class.java, AnalyticsElement::class.java)

    fun provideAccessibilityListType(): ParameterizedType = Types.newParameterizedType(MutableList::class.java, AccessibilityOption::class.java)

    fun provideCreditListType(): ParameterizedType = Types.newParameterizedType(MutableList::class.java, Credit::class.java)

    fun provideParentalRatingListType(): ParameterizedType = Types.newParameterizedType(MutableList::class.java, ParentalRating::class.java)
}
