/*
 * A FREE_SPACE row, not counted as content, whose free space may be unset.
 */
package com.brarono.tv.androidlib.data.custompage.cms

import com.brarono.tv.androidlib.data.recording.FreeSpace

class CmsRowFreeSpace : CmsRow(CmsRowType.FREE_SPACE) {
    override val isContentRow = false
    var freeSpace: FreeSpace? = null
}
