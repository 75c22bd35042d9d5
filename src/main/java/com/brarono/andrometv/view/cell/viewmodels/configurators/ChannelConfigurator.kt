/*
 * Fills a generic cell for a TV channel ribbon asset. It sets the play or open action, the channel
 * number title with a platform-dependent font style, the card image, and favourite state. Any
 * other view model type passes through untouched. The card size is fixed per instance by the
 * constructor.
 */
package com.brarono.andrometv.view.cell.viewmodels.configurators

import be.brarono.models.AssetType
import be.brarono.models.CmsCardSize
import be.brarono.models.FavoriteElement

import com.brarono.andrometv.view.cell.R
import com.brarono.andrometv.view.cell.utils.CellUtil
import com.brarono.andrometv.view.cell.viewmodels.CellViewModel
import com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.adultOrFallback
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.history.isFavorite

class ChannelConfigurator(private val size: CmsCardSize) : BaseConfigurator() {

	override fun configure(
		viewModel: CellViewModel,
		asset: RibbonAsset,
		favorites: List<FavoriteElement>?
	): CellViewModel {

		// Only GenericCellViewModel has the rows, action and favourite fields written below.
		if (viewModel !is GenericCellViewModel) {
			return viewModel
		}

		// The looked-up channel is used only for the title, and createChannelTitle turns a null
		// channel into an empty title.
		val channel = TVChannelManager.getCurrentChannel(asset.asset.id)

		configureAction(viewModel, asset)
		viewModel.firstRow.set(createChannelTitle(channel))
		// Android TV OTT/STB builds use the v2_2 row styles, regular or accent depending on the
		// old-EPG flag. Other builds use the title accent style.
		viewModel.firstRow.style = if (EnvironmentConfig.isAndroidTvOttOrStb) {
			if (CellUtil.useOldEpgCards) R.style.FontStyleCellRowOneRegularAccent_v2_2 else R.style.FontStyleCellRowOneAccent_v2_2
		} else {
			R.style.FontStyleTitle2Accent
		}

		viewModel.set(
				createCardImage(
						cardType = asset.cardType,
						orientation = asset.style,
						size = size,
						resource = asset.asset,
						isCurrentPrograms = false
				)
		)

		configureFavorite(viewModel, asset, favorites)

		return viewModel
	}

	private fun configureAction(viewModel: GenericCellViewModel, asset: RibbonAsset) {
		viewModel.action = AssetAction(
				type = AssetType.CHANNEL,
				id = asset.asset.id,
				method = asset.method
		)
	}

	private fun configureFavorite(viewModel: GenericCellViewModel, asset: RibbonAsset, favorites: List<FavoriteElement>?) {
		// The favourite state is computed for every card, using the asset's adult flag or its
		// fallback.
		viewModel.isFavorite = favorites.isFavorite(asset.asset.type, asset.asset.id, asset.asset.adultOrFallback)
		// The favourite icon is shown only on CHANNEL_TOGGLE cards, even when isFavorite is true.
		viewModel.favoriteIconVisible = asset.cardType == RibbonAsset.CardType.CHANNEL_TOGGLE
	}
}
