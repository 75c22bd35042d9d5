/*
 * Holds the parts of a recordings page: the recording list, CMS properties, rows, actions, filters
 * and page data. Each starts empty or null until it is filled in.
 */
package com.brarono.tv.androidlib.data.recording

import be.brarono.models.CmsPageProperty

import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsFilterType
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.common.ActionType

class RecordingsPage {
    var recordings: RecordingList? = null
    var properties: List<CmsPageProperty> = emptyList()
        /**
         * The setter is internal, so only code in the same module can replace properties or rows.
         */
        internal set
    var rows: List<CmsRow> = emptyList()
        internal set
    var actions: List<ActionType> = emptyList()
    var filters: List<CmsFilterType> = emptyList()
    var data: CustomPage.Data? = null
}
