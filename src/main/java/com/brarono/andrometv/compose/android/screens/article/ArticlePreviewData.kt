/*
 * Builds fixed sample article data: two ArticlePageDetailInfo pages, each with two image URLs that
 * differ only in their form query value, a title, a description, two element actions and an empty
 * lambda. The two pages go into an immutable persistent list, which is then wrapped in one
 * ArticleDetailInfo.
 */
package com.brarono.andrometv.compose.android.screens.article

import be.brarono.models.AssetType
import com.brarono.andrometv.view.model.detail.ArticleDetailInfo
import com.brarono.andrometv.view.model.detail.ArticleElementActionDetail
import com.brarono.andrometv.view.model.detail.ArticlePageDetailInfo
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.log.CategoryType
import com.brarono.tv.androidlib.data.page.ActionMethod
import kotlinx.collections.immutable.persistentListOf

/**
 * One instance is shared by all four element actions below, so editing it changes every entry at
 * once.
 */
val assetAction = AssetAction(AssetType.VOD, "abc", ActionMethod.DETAIL)

/**
 * Both element actions on this page use ActionMethod.UNKNOWN, while the second page uses DETAIL,
 * so the two pages carry different action methods.
 */
val articlePagePreviewData1 =
    ArticlePageDetailInfo(
        "https://cms-images.example/media/images/cms/44/3e/" +
                "29264b81-a808-4e99-a78d-2b69307c577a_element_image.jpg?form=article-wallpaper-2",
        "https://cms-images.example/media/images/cms/44/3e/" +
                "29264b81-a808-4e99-a78d-2b69307c577a_element_image.jpg?form=detail-backdrop-1",
        "Captain Marvel",
        "Captain Marvel is an extraterrestrial Kree warrior who finds herself " +
                "caught in the middle of an intergalactic battle between her people and the Skrulls. " +
                "Living on Earth in 1995, she keeps having recurring memories of another life as " +
                "U.S. Air Force pilot Carol Danvers. With help from Nick Fury, Captain Marvel tries to " +
                "uncover the secrets of her past while harnessing her special superpowers to end the " +
                "war with the evil Skrulls.",
        persistentListOf(
            ArticleElementActionDetail("Camouflage", ActionMethod.UNKNOWN, assetAction) {CategoryType.ARTICLE},
            ArticleElementActionDetail("Meet captain america", ActionMethod.UNKNOWN, assetAction) {CategoryType.ARTICLE}
        ),
        {}
    )

/**
 * The backdrop URL differs from the first URL only in its form query value, the same pattern as
 * the first page.
 */
val articlePagePreviewData2 =
    ArticlePageDetailInfo(
        "https://epg-images.example/media/images/epg/c1/8d/p8078178_i_h10_ae_atv1.jfif?" +
                "form=card-landscape-normal-2",
        "https://epg-images.example/media/images/epg/c1/8d/p8078178_i_h10_ae_atv1.jfif?" +
                "form=card-detail-backdrop-1",
        "Alita: Battle Angel",
        "Set several centuries in the future, the abandoned Alita is found " +
                "in the scrapyard of Iron City by Ido, a compassionate cyber-doctor who takes " +
                "the unconscious cyborg Alita to his clinic. When Alita awakens, she " +
                "has no memory of who she is, nor does she have any recognition of the world she " +
                "finds herself in. As Alita learns to navigate her new life and the treacherous " +
                "streets of Iron City, Ido tries to shield her from her mysterious past.",
        persistentListOf(
            ArticleElementActionDetail("Camouflage", ActionMethod.DETAIL, assetAction) {CategoryType.ARTICLE},
            ArticleElementActionDetail("Comedy", ActionMethod.DETAIL, assetAction) {CategoryType.ARTICLE}
        ),
        {}
    )

/**
 * List position is the page index, so the first page is index 0 and the second is index 1.
 */
val articlePreviewDataList =
    persistentListOf(
        articlePagePreviewData1,
        articlePagePreviewData2
    )

/**
 * Wraps the two-page list as the single object built from these samples.
 */
val articleDetailInfoPreview = ArticleDetailInfo(
    articlePreviewDataList
)
