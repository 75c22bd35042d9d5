/*
 * A CMS ribbon row tagged with its search type.
 */
package com.brarono.tv.androidlib.data.custompage.search

import be.brarono.models.SearchType

import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon

data class SearchRow(val searchType: SearchType): CmsRowRibbon()
