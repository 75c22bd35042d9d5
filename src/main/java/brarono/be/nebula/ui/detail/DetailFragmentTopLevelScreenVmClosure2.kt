/*
 * Builds the article detail ViewModel factory from the article id alone; no detail origin is
 * passed.
 */
package brarono.be.nebula.ui.detail

import androidx.lifecycle.ViewModelProvider

import com.brarono.andrometv.view.model.detail.ArticleDetailViewModel

internal class DetailFragmentTopLevelScreenVmClosure2(
    private val screen: DetailScreen,
) : Function0<ViewModelProvider.Factory> {
    /**
     * The cast throws ClassCastException unless the screen is DetailScreen.Article.
     */
    override fun invoke(): ViewModelProvider.Factory =
        ArticleDetailViewModel.Companion.Factory((screen as DetailScreen.Article).articleId)
}
