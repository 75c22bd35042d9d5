/*
 * Adapts each generated channel logo binding to the shared interface, turning on outline clipping
 * once at creation and passing through its views and data.
 */
@file:JvmName("ChannelLogoCellBindingKt")

package com.brarono.andrometv.view.cell.holders

import android.view.View

import com.brarono.andrometv.view.cell.databinding.ChannelLogoCellAndroidBinding
import com.brarono.andrometv.view.cell.databinding.ChannelLogoCellAndroidtvBinding
import com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel

internal fun createChannelLogoAndroidBinding(binding: ChannelLogoCellAndroidBinding): ChannelLogoCellBinding {
    // On phone the poster image itself is clipped to its outline, while the TV variant clips its
    // rounded corners wrapper instead.
    binding.cellPosterImage.clipToOutline = true
    return object : ChannelLogoCellBinding {
        override val root: View = binding.root
        override val cellPosterImage = binding.cellPosterImage
        override val cellFocusWrapper = binding.cellFocusWrapper

        override fun setData(data: GenericCellViewModel) {
            binding.data = data
            // Applies the new data at once rather than on the next frame, so a recycled cell does
            // not briefly show the previous item.
            binding.executePendingBindings()
        }
    }
}

internal fun createChannelLogoAndroidTvBinding(binding: ChannelLogoCellAndroidtvBinding): ChannelLogoCellBinding {
    binding.cellRoundedCornersWrapper.clipToOutline = true
    return object : ChannelLogoCellBinding {
        override val root: View = binding.root
        override val cellPosterImage = binding.cellPosterImage
        override val cellFocusWrapper = binding.cellFocusWrapper

        override fun setData(data: GenericCellViewModel) {
            binding.data = data
            binding.executePendingBindings()
        }
    }
}
