/*
 * Shared base for the cell configurators, which turn data into a cell's image and title parts.
 * Subclasses implement configure for ribbon assets and call the protected builders. Card images
 * take their width and height from orientation and size through CellSizeUtil. Adult assets get a
 * placeholder drawable in place of their URL image unless adult mode is on. Channel logos and
 * titles are built from a TVChannel that may be null.
 */
package com.brarono.andrometv.view.cell.viewmodels.configurators

import androidx.annotation.DrawableRes

import be.brarono.models.CmsCardSize
import be.brarono.models.FavoriteElement

import com.brarono.andrometv.view.cell.R
import com.brarono.andrometv.view.cell.adapters.CardImageRecipeAdapter
import com.brarono.andrometv.view.cell.utils.CellSizeUtil
import com.brarono.andrometv.view.cell.utils.CellUtil
import com.brarono.andrometv.view.cell.viewmodels.CellImageViewModel
import com.brarono.andrometv.view.cell.viewmodels.CellViewModel
import com.brarono.andrometv.view.common.extensions.toCharSequence
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.ui.images.ImageRecipe
import com.brarono.tv.androidlib.util.AdultManager

abstract class BaseConfigurator {

	companion object {

		/**
		 * The when covers both card styles, so each orientation has exactly one adult placeholder.
		 */
		@DrawableRes
		private fun getAdultPlaceholderImage(orientation: RibbonCardStyle): Int {
			return when (orientation) {
				RibbonCardStyle.LANDSCAPE -> R.drawable.nebula_adult
				RibbonCardStyle.PORTRAIT -> R.drawable.placeholder_adult_portrait
			}
		}
	}

	/**
	 * Each configurator instance holds its own adapter. It maps card type, orientation and size to
	 * an image recipe.
	 */
	private val recipeAdapter = CardImageRecipeAdapter()

	abstract fun configure(
		viewModel: CellViewModel,
		asset: RibbonAsset,
		favorites: List<FavoriteElement>?
	): CellViewModel

	/**
	 * Returns the adult placeholder or a URL-based image. Because adult is compared with true, a
	 * null adult flag counts as not adult. For example, adult=true, isCurrentPrograms=false and
	 * adult mode off gives the placeholder. Setting either of the last two lets the real image
	 * through.
	 */
	protected fun createCardImage(
		cardType: RibbonAsset.CardType,
		orientation: RibbonCardStyle,
		size: CmsCardSize,
		resource: RibbonDetail,
		isCurrentPrograms: Boolean
	): CellImageViewModel {

		// Adult content is masked with a placeholder unless the caller allows it or adult mode is active
		return if (resource.adult == true && !isCurrentPrograms && !AdultManager.inAdultMode) {
			createAdultCardImage(orientation, size)
		} else {

			val image = resource.image
			// The recipe depends on the card type, while width and height below depend only on
			// orientation and size.
			val imageRecipe = recipeAdapter.adapt(cardType, orientation, size)

			CellImageViewModel(
					recipe = imageRecipe,
					url = image,
					width = CellSizeUtil.calculateImageWidth(orientation, size),
					height = CellSizeUtil.calculateImageHeight(orientation, size)
			)
		}
	}

	/**
	 * Uses the same dimensions as a real image of that orientation and size, so the masked card
	 * keeps its layout slot.
	 */
	protected fun createAdultCardImage(orientation: RibbonCardStyle, size: CmsCardSize): CellImageViewModel {
		return CellImageViewModel(
				drawable = getAdultPlaceholderImage(orientation),
				width = CellSizeUtil.calculateImageWidth(orientation, size),
				height = CellSizeUtil.calculateImageHeight(orientation, size)
		)
	}

	/**
	 * Used for local icons, with no URL or recipe. The dimensions follow the same orientation and
	 * size rules as remote images.
	 */
	protected fun createCardImage(
		@DrawableRes
		imagePlaceHolder: Int,
		orientation: RibbonCardStyle,
		size: CmsCardSize
	): CellImageViewModel {
		return CellImageViewModel(
				drawable = imagePlaceHolder,
				width = CellSizeUtil.calculateImageWidth(orientation, size),
				height = CellSizeUtil.calculateImageHeight(orientation, size)
		)
	}

	/**
	 * A logo is produced only when new-style EPG cards are used and channel logos are enabled.
	 * Otherwise, or when the channel is null or its logo is null or empty, the result is null. No
	 * width or height is set here.
	 */
	protected fun createChannelImage(channel: TVChannel?): CellImageViewModel? {
		if (!CellUtil.useOldEpgCards && CellUtil.cellChannelLogoEnabled) {
			val channelLogo = channel?.defaultLogo
			if (channelLogo.isNullOrEmpty()) return null

			val imageRecipe = ImageRecipe.CHANNEL_EPG_CARD

			return CellImageViewModel(
					recipe = imageRecipe,
					url = channelLogo
			)
		}

		return null
	}

	protected fun createChannelTitle(channel: TVChannel?): CharSequence {
		// Both a null channel and a null number title give an empty title instead of null.
		return channel?.channelNumberTitle.toCharSequence() ?: ""
	}

	/**
	 * The title comes from the translation table, not from asset data.
	 */
	protected fun createAdultTitle(): String = Translation.guideAdultTitle
}
