/*
 * Wraps CustomPage.Data in an inline value class so page data travels as its own type.
 */
package com.brarono.andrometv.view.model.detail

import com.brarono.tv.androidlib.data.custompage.CustomPage

@JvmInline
value class ImmutablePageData(
    val data: CustomPage.Data,
)
