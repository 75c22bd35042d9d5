/*
 * Gives ribbons without tabs their assets as a live paged list, built from the data source factory
 * that the base class shares.
 */
package com.brarono.andrometv.view.page.rows.ribbon

import androidx.lifecycle.LiveData
import androidx.paging.PagedList

import com.brarono.andrometv.view.page.common.LivePagedListBuilderFactory
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.page.PageType

class CmsRibbonViewModel(ribbon: CmsRowRibbon, pageType: PageType, pageData: CustomPage.Data) :
    RibbonViewModel(ribbon, pageType, pageData) {

    /**
     * By the time this runs, the base constructor has finished, so useRibbon has already bound the
     * factory to this ribbon.
     */
    override val items: LiveData<PagedList<RibbonAsset>> =
        LivePagedListBuilderFactory.create(dataSourceFactory)
}
