/*
 * Fills a generic cell from a fixed title and a drawable icon rather than from a ribbon asset.
 * Callers use the Configuration overload; the ribbon-asset override returns the view model
 * unchanged.
 */
package com.brarono.andrometv.view.cell.viewmodels.configurators

import androidx.annotation.DrawableRes

import be.brarono.models.CmsCardSize
import be.brarono.models.FavoriteElement

import com.brarono.andrometv.view.cell.viewmodels.CellViewModel
import com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle

class AppCellConfigurator : BaseConfigurator() {

	data class Configuration(
			val title: String,
			@DrawableRes
			val icon: Int,
			val style: RibbonCardStyle = RibbonCardStyle.LANDSCAPE
	)

	/**
	 * Every cell from this configurator is sized as a normal card. Only the style from
	 * Configuration changes the image dimensions.
	 */
	private val size = CmsCardSize.NORMAL

	fun configure(viewModel: GenericCellViewModel, configuration: Configuration): CellViewModel {
		viewModel.firstRow.set(configuration.title)
		// Style defaults to landscape, so a Configuration built from title and icon alone gets a
		// landscape-sized drawable image.
		viewModel.set(createCardImage(configuration.icon, configuration.style, size))
		return viewModel
	}

	override fun configure(viewModel: CellViewModel, asset: RibbonAsset, favorites: List<FavoriteElement>?): CellViewModel {
		return viewModel
	}
}
