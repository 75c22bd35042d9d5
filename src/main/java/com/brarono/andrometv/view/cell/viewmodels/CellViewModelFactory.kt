/*
 * Turns ribbon assets into cell view models. The constructor builds configurators from the row,
 * page, rights and recording data. convert waits for the asset to resolve, then creates a model
 * for its card type. The matching configurator fills the model, which is then handed to the
 * completion callback.
 */
package com.brarono.andrometv.view.cell.viewmodels

import be.brarono.models.ChannelRights
import be.brarono.models.CmsCardSize
import be.brarono.models.CmsPageProperty
import be.brarono.models.FavoriteElement
import be.brarono.models.FocusType
import be.brarono.models.RowProperty
import com.brarono.andrometv.view.cell.CellFocusListener
import com.brarono.andrometv.view.cell.viewmodels.configurators.BaseConfigurator
import com.brarono.andrometv.view.cell.viewmodels.configurators.ChannelConfigurator
import com.brarono.andrometv.view.cell.viewmodels.configurators.GenericConfigurator
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset.CardType
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.RecordingList

class CellViewModelFactory(properties: List<RowProperty>,
                           pageProperties: List<CmsPageProperty>,
                           pageType: PageType,
                           focus: FocusType,
                           size: CmsCardSize,
                           deviceRights: List<ChannelRights>,
                           channelRights: List<ChannelRightHolder>,
                           recordings: RecordingList) {
    /**
     * Keyed by card type. Both channel card types share a single ChannelConfigurator, which
     * receives only the card size.
     */
    private val configurators: MutableMap<CardType, BaseConfigurator>

    fun convert(asset: RibbonAsset,
                favorites: List<FavoriteElement>?,
                onClick: (AssetAction) -> Unit,
                completion: (CellViewModel) -> Unit,
                onFocusChange: CellFocusListener?) {
        // Model creation runs inside the resolve block, so completion is called only when resolve
        // invokes that block.
        asset.resolve {
            val model = createViewModel(asset, favorites, onClick, onFocusChange)
            completion(model)
        }
    }

    private fun createViewModel(asset: RibbonAsset, favorites: List<FavoriteElement>?,
                                onClick: (AssetAction) -> Unit, onFocusListener: CellFocusListener?): CellViewModel {
        // Every branch produces a GenericCellViewModel; only the configurator chosen below differs
        // by card type.
        val model: CellViewModel = when (asset.cardType) {
            CardType.GENERIC -> createGeneric(onClick, onFocusListener)
            CardType.CHANNEL_LOGO -> createGeneric(onClick, onFocusListener)
            CardType.CHANNEL_TOGGLE -> createGeneric(onClick, onFocusListener)
        }

        // A card type with no entry in the map leaves the model unconfigured rather than failing.
        configurators[asset.cardType]?.configure(model, asset, favorites)

        return model
    }

    private fun createGeneric(onClick: (AssetAction) -> Unit, onFocusListener: CellFocusListener?)
            : CellViewModel = GenericCellViewModel({ action -> if (action != null) onClick(action) }, onFocusListener)

    init {
        val channelConfigurator = ChannelConfigurator(size)
        val genericConfigurator = GenericConfigurator(
                properties,
                pageProperties,
                pageType,
                focus,
                size,
                deviceRights,
                channelRights,
                recordings
        )

        configurators = HashMap()
        configurators[CardType.GENERIC] = genericConfigurator
        configurators[CardType.CHANNEL_TOGGLE] = channelConfigurator
        configurators[CardType.CHANNEL_LOGO] = channelConfigurator
    }
}
