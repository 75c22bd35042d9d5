/*
 * Describes one action button of an article element: its label, method, action to run, and a click
 * logger that returns the log category.
 */
package com.brarono.andrometv.view.model.detail

import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.log.CategoryType
import com.brarono.tv.androidlib.data.page.ActionMethod

data class ArticleElementActionDetail(
    val text: String,
    val actionMethod: ActionMethod?,
    val assetAction: AssetAction,
    val logArticleElementClick: () -> CategoryType
)
