/*
 * Lets a caller ask a view to scroll back to its top.
 */
package com.brarono.andrometv.view.model.detail

interface ScrollController {
    fun scrollToTop()
}
