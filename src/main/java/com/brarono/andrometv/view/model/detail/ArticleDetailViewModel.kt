/*
 * Loads one article from the CMS repository and exposes it as a resource flow of per-element page
 * data, along with a stream of button clicks. Construction starts a fetch from init, and the
 * result fills the articleDetail state. detailInfo is derived from that state and turns a
 * successful Article into ArticleDetailInfo. An adult article on a device that does not allow
 * adult content becomes an error instead. Clicks on action buttons are sent back out as
 * ArticleButtonClickEvent on uiEvents.
 */
package com.brarono.andrometv.view.model.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.brarono.tv.androidlib.core.log.modules.LogArticle
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.article.Article
import com.brarono.tv.androidlib.data.article.ArticleElementAction
import com.brarono.tv.androidlib.data.log.CategoryType
import com.brarono.tv.androidlib.data.util.Resource
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.cms.CmsRepository
import com.brarono.tv.androidlib.ui.images.ImageManager
import com.brarono.tv.androidlib.ui.images.ImageRecipe
import com.brarono.tv.androidlib.util.AdultManager
import com.brarono.tv.androidlib.util.extensions.derivedResourceFlow

import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class ArticleDetailViewModel(private val articleId: String) : ViewModel() {

    /**
     * Starts as Loading, so the screen shows loading until the first fetch finishes.
     */
    private val articleDetail = MutableStateFlow<Resource<Article, ErrorResponse>>(Resource.Loading())
    val detailInfo =
        derivedResourceFlow(articleDetail) {
            // Inside the block, this is the loaded Article.
            convertArticleData(this)
        }

    /**
     * Has no replay, so a click emitted while nothing is collecting is dropped.
     */
    private val _uiEvents = MutableSharedFlow<ArticleButtonClickEvent>()
    val uiEvents = _uiEvents.asSharedFlow()

    init {
        refresh()
    }

    private fun refresh() = viewModelScope.launch {
        // The call from init finds the initial Loading value and skips this emit. A later call
        // would first reset the state to Loading.
        if (articleDetail.value !is Resource.Loading) {
            articleDetail.emit(Resource.Loading())
        }

        // A repository error is passed through as it is. Only success goes on to the adult check.
        when (val response = CmsRepository.getInstance().getArticle(articleId)) {
            is Response.Success -> {
                val articleData = response.data
                // Adult articles are blocked on devices that do not allow adult content
                if (articleData.adult && !AdultManager.adultAllowedOnThisDevice) {
                    articleDetail.emit(Resource.Error(ErrorResponse.createDetailAdult()))
                } else {
                    articleDetail.emit(Resource.Success(articleData))
                }
            }
            is Response.Error -> articleDetail.emit(Resource.Error(response.error))
        }
    }

    fun onClickActionButton(articleElementActionDetail: ArticleElementActionDetail) {
        viewModelScope.launch {
            _uiEvents.emit(ArticleButtonClickEvent(articleElementActionDetail))
        }
    }

    /**
     * Each element gets two URLs built from the same image, one with the wallpaper recipe and one
     * with the background recipe. For example, the third element passes index 2 to the page-view
     * log, and the log runs only when the lambda is called.
     */
    private fun convertArticleData(article: Article) = ArticleDetailInfo(
        articleElements = article.elements.mapIndexed { index, element ->
            ArticlePageDetailInfo(
                posterImageUrl = ImageManager.createRequest()
                    .load(element.image)
                    .recipe(ImageRecipe.ARTICLE_WALLPAPER)
                    .addRecipeToUrl()
                    .url,
                backgroundImageUrl = ImageManager.createRequest()
                    .load(element.image)
                    .recipe(ImageRecipe.DETAILBACKGROUND)
                    .addRecipeToUrl()
                    .url,
                title = element.title,
                description = element.synopsis,
                buttons = convertArticleActions(element.actions, article),
                logArticleElement = {
                    LogArticle.pageView(article, index)
                }
            )
        }
    )

    /**
     * A null action list gives an empty persistent list rather than null.
     */
    private fun convertArticleActions(
        articleElementActions: List<ArticleElementAction>?,
        article: Article,
    ) = articleElementActions?.map {
        ArticleElementActionDetail(
            text = it.label,
            actionMethod = it.actionMethod,
            assetAction = it.toAction(),
            logArticleElementClick = {
                LogArticle.action(article, it.toAction(), it.label)
                CategoryType.ARTICLE
            }
        )
    }?.toImmutableList() ?: persistentListOf()


    companion object {
        class Factory(private val articleId: String) : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Gives the ViewModel its articleId, which the no-argument default factory cannot
                // supply.
                return ArticleDetailViewModel(articleId) as T
            }
        }
    }
}
