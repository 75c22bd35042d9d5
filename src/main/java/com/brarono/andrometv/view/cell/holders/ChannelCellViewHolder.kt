/*
 * Shows a channel logo cell. Prepare stores the position in the view tag and shows an empty model
 * sized to the poster. Bind fills in the real model only if that tag still matches, and clear
 * drops the tag and resets the cell to empty. On TV OTT or STB builds, a focus listener draws a
 * border and passes focus changes on to the view model.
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

class ChannelCellViewHolder(private val binding: ChannelLogoCellBinding) :
    Cell.ViewHolder(binding.root) {
    override fun prepare(position: Int, posterSize: CellSizeUtil.Size?) {
        // Clear sets this tag to null, so after a clear every bind is ignored until prepare runs
        // again for that position.
        itemView.tag = position
        binding.setData(GenericCellViewModel.createEmpty(posterSize))
        resize(posterSize)
    }

    override fun resize(posterSize: CellSizeUtil.Size?) {
        CellSizeUtil.updateViewSize(binding.cellPosterImage, posterSize)
    }

    override fun bind(position: Int, viewModel: CellViewModel) {
        // Only bind when the holder was prepared for this same position
        if (itemView.tag != position || viewModel !is GenericCellViewModel) {
            return
        }

        if (EnvironmentConfig.isAndroidTvOttOrStb) {
            itemView.setOnFocusChangeListener { v, hasFocus ->
                v?.animation?.cancel()
                if (hasFocus) {
                    setupFocusedCell(v!!, viewModel)
                } else {
                    setupUnfocusedCell(viewModel)
                }
            }
        }

        itemView.tag = position
        binding.setData(viewModel)
    }

    private fun setupFocusedCell(view: View, viewModel: CellViewModel) {
        binding.cellFocusWrapper.background = ContextCompat.getDrawable(
            view.context, R.drawable.focus_border
        )
        viewModel.onFocus()
    }

    private fun setupUnfocusedCell(viewModel: GenericCellViewModel) {
        binding.cellFocusWrapper.background = null
        viewModel.onFocusLost()
    }

    override fun clear() {
        itemView.tag = null
        binding.setData(GenericCellViewModel.createEmpty(null))
    }
}
