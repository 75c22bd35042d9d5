/*
 * Holds the delegate that a SearchSuggestionsView notifies when its suggestion is clicked.
 */
package com.brarono.andrometv.view.page.rows.searchSuggestions

class SearchSuggestionsViewModel(val searchSuggestionDelegate: SearchSuggestionDelegate)
