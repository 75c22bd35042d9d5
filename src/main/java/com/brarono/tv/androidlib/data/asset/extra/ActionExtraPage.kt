/*
 * A serializable page action extra that holds a page type and its CMS properties. Its companion
 * factory maps the model-layer page extra into this type, converting the page type through
 * PageType.fromPageType.
 */
package com.brarono.tv.androidlib.data.asset.extra

import be.brarono.models.CmsPageProperty

import com.brarono.tv.androidlib.data.page.PageType
import com.squareup.moshi.JsonClass

import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ActionExtraPage(
		val pageType: PageType,
		val properties: List<CmsPageProperty> = emptyList()
) : ActionExtra(), Serializable {

	companion object {
		/**
		 * A null model extra gives null, and the properties list is passed through as it is.
		 */
		fun fromActionExtraPage(actionExtraPage: be.brarono.models.ActionExtraPage?): ActionExtraPage? {
			return if (actionExtraPage == null) null else ActionExtraPage(
					PageType.fromPageType(actionExtraPage.pageType),
					actionExtraPage.properties)

		}
	}
}
