/*
 * Routes RecyclerView cell work through one entry point: a shared factory builds holders by view
 * type, and each lifecycle step is passed on to the holder's own prepare, resize, bind or clear.
 * Binding hands the data to the holder before the view model's startBinding runs, while clearing
 * ends the view model's binding before the holder is reset.
 */
package com.brarono.andrometv.view.cell

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brarono.andrometv.view.cell.holders.CellViewHolderFactory
import com.brarono.andrometv.view.cell.utils.CellSizeUtil
import com.brarono.andrometv.view.cell.viewmodels.CellViewModel

object Cell {
    private val factory = CellViewHolderFactory()

    fun createViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return factory.create(parent, viewType)
    }

    fun prepareViewHolder(viewHolder: ViewHolder, position: Int, posterSize: CellSizeUtil.Size?) {
        viewHolder.prepare(position, posterSize)
    }

    fun resizeViewHolder(viewHolder: ViewHolder, posterSize: CellSizeUtil.Size?) {
        viewHolder.resize(posterSize)
    }

    fun bindViewHolder(viewHolder: ViewHolder, position: Int, cellViewModel: CellViewModel) {
        viewHolder.bind(position, cellViewModel)
        cellViewModel.startBinding()
    }

    fun clearView(viewHolder: ViewHolder, cellViewModel: CellViewModel?) {
        cellViewModel?.endBinding()
        viewHolder.clear()
    }

    /**
     * Contract for every cell holder; prepare is expected before bind for the same position,
     * because a holder may use it to drop binds meant for an earlier position.
     */
    abstract class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun prepare(position: Int, posterSize: CellSizeUtil.Size?)
        abstract fun resize(posterSize: CellSizeUtil.Size?)
        abstract fun bind(position: Int, viewModel: CellViewModel)
        abstract fun clear()
    }
}
