/*
 * Row view that reports recording storage, with a text line and a progress bar for the share
 * already used. Both the layout and the start padding depend on whether the app runs on phone
 * Android or on TV. Each call to set picks one of three messages, depending on which free-space
 * values the CMS row provides.
 */
package com.brarono.andrometv.view.page.rows

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.brarono.andrometv.view.page.R
import com.brarono.andrometv.view.page.common.CmsRowPaddingProvider
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowFreeSpace

class FreeSpaceRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val titleView: TextView
    private val progressBar: ProgressBar

    init {
        val layoutId = getLayoutId()
        LayoutInflater.from(context).inflate(layoutId, this, true)
        titleView = findViewById(R.id.free_space_title)
        progressBar = findViewById(R.id.free_space_progress)

        // On phone Android the inset comes from a fixed dimension. Other platforms use the shared
        // CMS row padding.
        val paddingStart = if (EnvironmentConfig.isAndroid) {
            resources.getDimensionPixelSize(R.dimen.free_space_padding_start_android)
        } else {
            CmsRowPaddingProvider.getPaddingStart(context, false)
        }
        setPadding(paddingStart, paddingTop, paddingRight, paddingBottom)
    }

    fun set(row: CmsRowFreeSpace) {
        val max = row.freeSpace?.maximumHours
        val available = row.freeSpace?.availableHours

        // Both values truncate to whole numbers. For example, 3.7 of 50 hours reads as "3" and
        // "50", while 0.5 hours falls through to the minutes message.
        titleView.text = if (max != null && available != null && available >= 1) {
            Translation.recordingsHoursAvailable(
                available.toInt().toString(),
                max.toInt().toString()
            )
        } else {
            // If either the maximum or the available value is missing, the text shows the
            // percentage-used message instead.
            if (max != null && available != null) {
                Translation.recordingsMinutesAvailable(
                    (row.freeSpace?.getAvailableMinutes() ?: 0f).toInt().toString(),
                    max.toInt().toString()
                )
            } else {
                Translation.recordingsFreeSpaceStb(row.freeSpace?.getPercentageUsedString().orEmpty())
            }
        }
        // percentageUsed is scaled by 100 and truncated, so 0.42 becomes 42. A missing value gives
        // 0.
        progressBar.progress = (100 * (row.freeSpace?.percentageUsed ?: 0f)).toInt()
    }

    private fun getLayoutId() =
        if (EnvironmentConfig.isAndroid) {
            R.layout.row_free_space_android
        } else {
            R.layout.row_free_space_androidtv
        }
}
