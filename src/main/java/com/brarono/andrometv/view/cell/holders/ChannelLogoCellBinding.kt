/*
 * Hides whether the channel logo cell came from the phone or the TV generated binding, exposing
 * only the views and data setter the holder uses; the companion overloads pick the matching
 * adapter for each binding class.
 */
package com.brarono.andrometv.view.cell.holders

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.brarono.andrometv.view.cell.databinding.ChannelLogoCellAndroidBinding
import com.brarono.andrometv.view.cell.databinding.ChannelLogoCellAndroidtvBinding
import com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel

interface ChannelLogoCellBinding {
    val root: View
    val cellPosterImage: ImageView
    val cellFocusWrapper: FrameLayout

    fun setData(data: GenericCellViewModel)

    companion object {
        fun create(binding: ChannelLogoCellAndroidBinding): ChannelLogoCellBinding {
            return createChannelLogoAndroidBinding(binding)
        }

        fun create(binding: ChannelLogoCellAndroidtvBinding): ChannelLogoCellBinding {
            return createChannelLogoAndroidTvBinding(binding)
        }
    }
}
