/*
 * Maps the landscape and portrait ribbon card styles to grid column counts read from integer
 * resources on first access.
 */
package com.brarono.andrometv.view.page.common

import com.brarono.andrometv.view.page.R
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle

object NumColumnsProvider {

    /**
     * Built once; a count read while no context exists stays at 1 for the life of the process.
     */
    val numColumnsForCardStyle by lazy {
        mapOf(
                RibbonCardStyle.LANDSCAPE to getNumColumnsFromResource(R.integer.landscape_grid_columns),
                RibbonCardStyle.PORTRAIT to getNumColumnsFromResource(R.integer.portrait_grid_columns)
        )
    }

    private fun getNumColumnsFromResource(id: Int): Int {
        return ApplicationContextProvider.context
                ?.resources
                ?.getInteger(id)
                ?: 1
    }

}
