/*
 * Callback for cell focus changes; either detail may be left out and then defaults to null.
 */
package com.brarono.andrometv.view.cell

import com.brarono.tv.androidlib.data.custompage.cms.CmsScheduleDetail
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail

interface CellFocusListener {
    fun onFocus(asset: RibbonDetail? = null, schedule: CmsScheduleDetail? = null)

    fun onFocusLost()
}
