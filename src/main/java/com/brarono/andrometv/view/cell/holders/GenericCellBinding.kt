/*
 * Gives the generic cell holder one view of the phone and TV generated bindings: the root, the
 * poster image, the focus wrapper and a data setter, with companion overloads choosing the adapter
 * for each binding class.
 */
package com.brarono.andrometv.view.cell.holders

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.brarono.andrometv.view.cell.databinding.CellAndroidBinding
import com.brarono.andrometv.view.cell.databinding.CellAndroidtvBinding
import com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel

interface GenericCellBinding {
    val root: View
    val cellPosterImage: ImageView
    val cellFocusWrapper: FrameLayout

    fun setData(data: GenericCellViewModel)

    companion object {
        fun create(binding: CellAndroidBinding): GenericCellBinding {
            return createGenericCellAndroidBinding(binding)
        }

        fun create(binding: CellAndroidtvBinding): GenericCellBinding {
            return createGenericCellAndroidTvBinding(binding)
        }
    }
}
