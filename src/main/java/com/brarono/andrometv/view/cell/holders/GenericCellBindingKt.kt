/*
 * Wraps each generated generic cell binding in the shared interface, setting outline clipping once
 * when the holder is created.
 */
@file:JvmName("GenericCellBindingKt")

package com.brarono.andrometv.view.cell.holders

import android.view.View

import com.brarono.andrometv.view.cell.databinding.CellAndroidBinding
import com.brarono.andrometv.view.cell.databinding.CellAndroidtvBinding
import com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel

@Suppress("DuplicatedCode")
internal fun createGenericCellAndroidBinding(binding: CellAndroidBinding): GenericCellBinding {
    binding.cellPosterImage.clipToOutline = true
    // The phone layout clips both the poster and the channel logo gradient to their outlines; the
    // TV layout clips only its rounded corners wrapper.
    binding.cellChannelLogoGradient.clipToOutline = true
    return object : GenericCellBinding {
        override val root: View = binding.root
        override val cellPosterImage = binding.cellPosterImage
        override val cellFocusWrapper = binding.cellFocusWrapper

        override fun setData(data: GenericCellViewModel) {
            binding.data = data
            binding.executePendingBindings()
        }
    }
}

@Suppress("DuplicatedCode")
internal fun createGenericCellAndroidTvBinding(binding: CellAndroidtvBinding): GenericCellBinding {
    binding.cellRoundedCornersWrapper.clipToOutline = true
    return object : GenericCellBinding {
        override val root: View = binding.root
        override val cellPosterImage = binding.cellPosterImage
        override val cellFocusWrapper = binding.cellFocusWrapper

        override fun setData(data: GenericCellViewModel) {
            binding.data = data
            // Runs the pending bindings at once, so the holder's views already show this model
            // when the call returns.
            binding.executePendingBindings()
        }
    }
}
