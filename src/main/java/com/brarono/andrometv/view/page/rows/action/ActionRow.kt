/*
 * Describes a CMS row of type ACTION that carries a list of actions and an optional page type, and
 * marks itself as not a content row.
 */
package com.brarono.andrometv.view.page.rows.action

import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowType
import com.brarono.tv.androidlib.data.custompage.common.ActionType
import com.brarono.tv.androidlib.data.page.PageType

class ActionRow(
    val actions: List<ActionType>,
    val pageType: PageType?
) : CmsRow(CmsRowType.ACTION) {
    override val isContentRow: Boolean = false
}
