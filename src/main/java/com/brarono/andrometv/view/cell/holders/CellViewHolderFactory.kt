/*
 * Builds cell view holders for a RecyclerView from a card type. The view type integer is turned
 * into a card type, which selects a generic or a channel holder. Within each, the environment flag
 * picks a phone or a TV layout. Both layouts are wrapped in one binding interface, so the holder
 * code stays the same for either.
 */
package com.brarono.andrometv.view.cell.holders

import android.view.LayoutInflater
import android.view.ViewGroup

import com.brarono.andrometv.view.cell.Cell
import com.brarono.andrometv.view.cell.databinding.CellAndroidBinding
import com.brarono.andrometv.view.cell.databinding.CellAndroidtvBinding
import com.brarono.andrometv.view.cell.databinding.ChannelLogoCellAndroidBinding
import com.brarono.andrometv.view.cell.databinding.ChannelLogoCellAndroidtvBinding
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset

class CellViewHolderFactory {
    fun create(parent: ViewGroup, viewType: Int): Cell.ViewHolder {
        // The view type is expected to encode a card type, which CardType.from decodes.
        return create(parent, RibbonAsset.CardType.from(viewType))
    }

    fun create(parent: ViewGroup, type: RibbonAsset.CardType): Cell.ViewHolder {
        return when (type) {
            RibbonAsset.CardType.GENERIC -> createGeneric(parent)
            // Channel toggle cards share the channel logo layout and holder.
            RibbonAsset.CardType.CHANNEL_LOGO, RibbonAsset.CardType.CHANNEL_TOGGLE -> createChannel(parent)
        }
    }

    private fun createGeneric(parent: ViewGroup): Cell.ViewHolder {
        var binding: GenericCellBinding
        if (EnvironmentConfig.isAndroid) {
            // attachToRoot is false because RecyclerView attaches the item view itself; the parent
            // is still passed so the layout params are built from it.
            val inflated = CellAndroidBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            binding = GenericCellBinding.create(inflated)
        } else {
            val inflated = CellAndroidtvBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            binding = GenericCellBinding.create(inflated)
        }
        return GenericCellViewHolder(binding)
    }

    private fun createChannel(parent: ViewGroup): Cell.ViewHolder {
        var binding: ChannelLogoCellBinding
        if (EnvironmentConfig.isAndroid) {
            val inflated =
                ChannelLogoCellAndroidBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            binding = ChannelLogoCellBinding.create(inflated)
        } else {
            val inflated =
                ChannelLogoCellAndroidtvBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            binding = ChannelLogoCellBinding.create(inflated)
        }
        return ChannelCellViewHolder(binding)
    }
}
