/*
 * Maps a card's type, style and size to the image recipe used to load its picture. Channel cards
 * always get the channel recipe, while generic cards pick a landscape or portrait recipe at the
 * requested size. For example, GENERIC, PORTRAIT, LARGE yields CARD_PORTRAIT_LARGE.
 */
package com.brarono.andrometv.view.cell.adapters

import be.brarono.models.CmsCardSize

import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.ui.images.ImageRecipe

class CardImageRecipeAdapter {
    fun adapt(type: RibbonAsset.CardType, style: RibbonCardStyle, size: CmsCardSize): ImageRecipe {
        // Each when here is an expression and must cover every enum value, so a new card type,
        // style or size will not compile until it is mapped.
        return when (type) {
            RibbonAsset.CardType.GENERIC -> genericCard(style, size)
            // Style and size play no part for channel cards.
            RibbonAsset.CardType.CHANNEL_LOGO, RibbonAsset.CardType.CHANNEL_TOGGLE -> ImageRecipe.CHANNEL
        }
    }

    private fun genericCard(style: RibbonCardStyle, size: CmsCardSize): ImageRecipe {
        return when (style) {
            RibbonCardStyle.LANDSCAPE -> getLandscape(size)
            RibbonCardStyle.PORTRAIT -> getPortrait(size)
        }
    }

    @Suppress("DuplicatedCode")
    private fun getLandscape(size: CmsCardSize): ImageRecipe {
        return when (size) {
            CmsCardSize.SMALL -> ImageRecipe.CARD_LANDSCAPE_SMALL
            CmsCardSize.MEDIUM -> ImageRecipe.CARD_LANDSCAPE_MEDIUM
            CmsCardSize.NORMAL -> ImageRecipe.CARD_LANDSCAPE_NORMAL
            CmsCardSize.LARGE -> ImageRecipe.CARD_LANDSCAPE_LARGE
            CmsCardSize.EXTRA_LARGE -> ImageRecipe.CARD_LANDSCAPE_EXTRA_LARGE
        }
    }

    @Suppress("DuplicatedCode")
    private fun getPortrait(size: CmsCardSize): ImageRecipe {
        return when (size) {
            CmsCardSize.SMALL -> ImageRecipe.CARD_PORTRAIT_SMALL
            CmsCardSize.MEDIUM -> ImageRecipe.CARD_PORTRAIT_MEDIUM
            CmsCardSize.NORMAL -> ImageRecipe.CARD_PORTRAIT_NORMAL
            CmsCardSize.LARGE -> ImageRecipe.CARD_PORTRAIT_LARGE
            CmsCardSize.EXTRA_LARGE -> ImageRecipe.CARD_PORTRAIT_EXTRA_LARGE
        }
    }
}
