/*
 * Builds a radio channel cell directly from a TVChannel instead of a ribbon asset. It wraps the
 * channel logo in a RibbonDetail so the shared landscape, normal-size card image path can be
 * reused. The ribbon-asset override returns the view model unchanged.
 */
package com.brarono.andrometv.view.cell.viewmodels.configurators

import be.brarono.models.AssetType
import be.brarono.models.CmsCardSize
import be.brarono.models.FavoriteElement

import com.brarono.andrometv.view.cell.viewmodels.CellViewModel
import com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.page.ActionMethod

class RadioChannelConfigurator : BaseConfigurator() {

	private val size = CmsCardSize.NORMAL

	fun configure(
			viewModel: GenericCellViewModel,
			channel: TVChannel
	): CellViewModel {

		// The action always plays the channel, whereas ChannelConfigurator takes the method from
		// the ribbon asset.
		viewModel.action = AssetAction(
				type = AssetType.CHANNEL,
				id = channel.id,
				method = ActionMethod.PLAY
		)

		viewModel.firstRow.set(createChannelTitle(channel))
		// The image uses the channel-logo recipe at landscape, normal size. The adult flag is not
		// set on the built RibbonDetail, so masking depends on that field's default.
		viewModel.set(createCardImage(
				RibbonAsset.CardType.CHANNEL_LOGO,
				RibbonCardStyle.LANDSCAPE,
				size,
				RibbonDetail(
						type = AssetType.CHANNEL,
						id = channel.id
				).apply {
					image = channel.defaultLogo
				},
				isCurrentPrograms = false
		))

		return viewModel
	}

	override fun configure(viewModel: CellViewModel, asset: RibbonAsset, favorites: List<FavoriteElement>?): CellViewModel {
		return viewModel
	}
}
