/*
 * A serializable action extra that carries only a page type, which defaults to OTHER when the
 * caller omits it.
 */
package com.brarono.tv.androidlib.data.asset.extra

import com.brarono.tv.androidlib.data.page.PageType

import java.io.Serializable

class ActionExtraFromMiniGuide(
		val pageType: PageType = PageType.OTHER
) : ActionExtra(), Serializable
