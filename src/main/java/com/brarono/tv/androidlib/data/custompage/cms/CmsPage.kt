/*
 * Models a CMS custom page. Rows, filters and category tags can be written only from within the
 * module. The flag getters and focus are recomputed from the inherited properties on every read,
 * so they follow any later change to properties.
 */
package com.brarono.tv.androidlib.data.custompage.cms

import be.brarono.models.CmsPageProperty
import be.brarono.models.FocusType
import com.brarono.tv.androidlib.core.util.FocusTypeUtil
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.CustomPageType

class CmsPage : CustomPage(CustomPageType.CMS_PAGE) {
    var categoryTags = listOf<String>()
        internal set
    var rows = listOf<CmsRow>()
        internal set
    var filters = listOf<CmsFilterType>()
        internal set

    val allowAdult
        get() = properties.contains(CmsPageProperty.ALLOW_ADULT)

    val focus: FocusType
        get() = FocusTypeUtil.getFocusPageProperties(properties)

    /**
     * Each requirement flag is true only when its CmsPageProperty is present in properties.
     */
    val authRequired
        get() = properties.contains(CmsPageProperty.AUTH_REQUIRED)
    val npvrRequired
        get() = properties.contains(CmsPageProperty.NPVR_REQUIRED)
    val localRecorderRequired
        get() = properties.contains(CmsPageProperty.LOCAL_RECORDER_REQUIRED)
    val adultRequired
        get() = properties.contains(CmsPageProperty.ADULT_REQUIRED)
}
