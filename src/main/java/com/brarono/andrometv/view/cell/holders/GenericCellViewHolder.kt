/*
 * Shows a GenericCellViewModel in a poster cell through its binding and, on Android TV OTT or STB
 * builds, swaps a focus border in and out as the cell gains or loses focus. prepare tags the item
 * view with its position and shows an empty model sized to the poster. bind applies a real model
 * only while that tag still matches, so a bind for a position the holder no longer shows is
 * ignored. clear drops the tag and data, and focus changes forward onFocus or onFocusLost to the
 * bound model.
 */
package com.brarono.andrometv.view.cell.holders

import android.view.View
import androidx.core.content.ContextCompat
import com.brarono.andrometv.view.cell.Cell
import com.brarono.andrometv.view.cell.R
import com.brarono.andrometv.view.cell.utils.CellSizeUtil
import com.brarono.andrometv.view.cell.viewmodels.CellViewModel
import com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel
import com.brarono.tv.androidlib.core.config.EnvironmentConfig

class GenericCellViewHolder(private val binding: GenericCellBinding) : Cell.ViewHolder(binding.root) {

    override fun prepare(position: Int, posterSize: CellSizeUtil.Size?) {
        itemView.tag = position
        binding.setData(GenericCellViewModel.createEmpty(posterSize))

        resize(posterSize)
    }

    override fun resize(posterSize: CellSizeUtil.Size?) {
        CellSizeUtil.updateViewSize(binding.cellPosterImage, posterSize)
    }

    /**
     * With the tag null, every later bind is ignored until prepare tags the view again.
     */
    override fun clear() {
        itemView.tag = null
        binding.setData(GenericCellViewModel.createEmpty(null))
    }

    override fun bind(position: Int, viewModel: CellViewModel) {
        // prepare must run first for this position; a model of any other type is ignored as well.
        if (itemView.tag == position && viewModel is GenericCellViewModel) {
            if (EnvironmentConfig.isAndroidTvOttOrStb) {
                // The listener is replaced on each bind, so it always refers to the latest model
                // rather than one from an earlier position.
                itemView.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                    view.animation?.cancel()
                    if (hasFocus) {
                        setupFocusedCell(view, viewModel)
                    } else {
                        setupUnfocusedCell(viewModel)
                    }
                }

                // A view that already has focus gets no focus-change event, so the focused state
                // is applied here directly.
                if (itemView.hasFocus()) {
                    setupFocusedCell(itemView, viewModel)
                }
            }
            itemView.tag = position
            binding.setData(viewModel)
        }
    }

    private fun setupFocusedCell(focusedView: View, data: GenericCellViewModel) {
        binding.cellFocusWrapper.background = ContextCompat.getDrawable(focusedView.context, R.drawable.focus_border)
        data.onFocus()
    }

    private fun setupUnfocusedCell(data: GenericCellViewModel) {
        binding.cellFocusWrapper.background = null
        data.onFocusLost()
    }
}
