/*
 * Fragment that shows a CMS page. newInstance puts the page id and adult flag into the fragment
 * arguments. onCreate reads them back, builds the page view model through a factory and stores it
 * in the PageFragment base. The fragment also converts CMS filter types into the filter dialog's
 * types.
 */
package com.brarono.andrometv.view.page.page.cms

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter
import com.brarono.andrometv.view.page.page.PageFragment
import com.brarono.tv.androidlib.data.custompage.cms.CmsFilterType

class CmsPageFragment : PageFragment() {

    companion object {
        private const val ARG_ADULT_REQUIRED = "adultRequired"

        @JvmStatic
        fun newInstance(pageId: String, adultRequired: Boolean): CmsPageFragment {
            return CmsPageFragment().apply {
                arguments = Bundle().apply {
                    putString("pageId", pageId)
                    putBoolean(ARG_ADULT_REQUIRED, adultRequired)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both missing arguments and a missing key give false, because getBoolean defaults to
        // false.
        val adultRequired = arguments?.getBoolean(ARG_ADULT_REQUIRED) == true
        val vmFactory = CmsPageViewModelFactory()
                .pageId(pageId ?: "")
                .adultRequired(adultRequired)
        // The provider is scoped to this fragment, so the same view model is returned after a
        // configuration change.
        val viewModel = ViewModelProvider(this, vmFactory).get(CmsPageViewModel::class.java)
        this.viewModel = viewModel
    }

    /**
     * Only category, production year and rating map to a dialog filter. Any other type gives null.
     */
    override fun convertFilterType(type: CmsFilterType): Filter.Type? {
        return when (type) {
            CmsFilterType.CATEGORY -> Filter.Type.CATEGORY_VOD
            CmsFilterType.PRODUCTION_YEAR -> Filter.Type.YEAR
            CmsFilterType.RATING -> Filter.Type.RATING
            else -> null
        }
    }
}
