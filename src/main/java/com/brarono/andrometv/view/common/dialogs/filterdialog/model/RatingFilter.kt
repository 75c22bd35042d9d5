/*
 * A filter entry that holds a star rating.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog.model

import com.brarono.andrometv.view.common.R
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider

class RatingFilter(val rating: Int) : Filter() {
    companion object {
        /**
         * Read once when the companion loads, from an app resource; it is 0 if no application
         * context exists at that moment.
         */
        val MAX_RATING = ApplicationContextProvider.context?.resources?.getInteger(R.integer.num_rating_stars)
            ?: 0
    }

    override val type = Filter.Type.RATING
}
