/*
 * A CMS row of type MESSAGE that carries a title and message text.
 */
package com.brarono.tv.androidlib.data.custompage.cms

class CmsRowMessage(
    var title: String = "",
    var message: String = ""
) : CmsRow(CmsRowType.MESSAGE)
