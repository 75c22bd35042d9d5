/*
 * Renders an article's actions as a vertical, horizontally centred stack of fixed-size buttons,
 * one per action, and reports which action was tapped. Spacing and button size come from
 * ArticleStyle. A preview shows the stack inside a 300 dp wide box, filled with sample article
 * data.
 */
package com.brarono.andrometv.compose.android.components.buttons

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.brarono.andrometv.compose.android.screens.article.ArticleStyle
import com.brarono.andrometv.compose.android.screens.article.articlePagePreviewData1
import com.brarono.andrometv.view.model.detail.ArticleElementActionDetail

import kotlinx.collections.immutable.ImmutableList

@Composable
fun ArticleButtons(
    articleActions: ImmutableList<ArticleElementActionDetail>?,
    onArticleButtonClicked: (ArticleElementActionDetail) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(space = ArticleStyle.buttonSpacing),
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier
    ) {
        // A null list leaves the column empty. Each entry, duplicates included, gets its own
        // button, in list order.
        articleActions?.forEach { action ->
            ActionButton(
                text = action.text,
                null,
                modifier = Modifier
                    .height(ArticleStyle.buttonHeight)
                    .width(ArticleStyle.buttonWidth)
            ) {
                // Each button's lambda captures its own loop element, so the callback receives the
                // exact action that was tapped.
                onArticleButtonClicked(action)
            }
        }
    }
}

@Preview(
    name = "Article pages buttons"
)
@Composable
private fun ArticleButtonsPreview() {
    // The 300 dp box gives the centred column a fixed width to centre within.
    Box(
        modifier = Modifier
            .width(300.dp)
    ) {
        ArticleButtons(
            articleActions = articlePagePreviewData1.buttons,
            onArticleButtonClicked = {}
        )
    }
}
