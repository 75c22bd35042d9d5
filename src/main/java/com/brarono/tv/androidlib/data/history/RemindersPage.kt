/*
 * Holds a reminders page's data along with its CMS properties and rows; both lists start empty and
 * can only be set from inside the module.
 */
package com.brarono.tv.androidlib.data.history

import be.brarono.models.CmsPageProperty

import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow

class RemindersPage {
    var data: CustomPage.Data? = null

    var properties: List<CmsPageProperty> = emptyList()
        internal set

    var rows: List<CmsRow> = emptyList()
        internal set
}
