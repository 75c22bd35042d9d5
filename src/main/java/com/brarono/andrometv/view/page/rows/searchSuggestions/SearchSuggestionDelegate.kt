/*
 * Declares the callback that receives a clicked search suggestion's text.
 */
package com.brarono.andrometv.view.page.rows.searchSuggestions

interface SearchSuggestionDelegate {
    fun clicked(text: String)
}
