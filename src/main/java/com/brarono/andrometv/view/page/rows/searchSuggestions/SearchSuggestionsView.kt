/*
 * Shows one search suggestion and reports clicks on it. init inflates the item layout and wires a
 * click on the relative layout to the viewModel's delegate, which receives the title's current
 * plain text. setText turns the suggestion into styled text: highlight splits it against the
 * search term, normal parts get the regular color, and highlighted parts get the highlight color
 * and bold. viewModel must be set before clicks do anything.
 */
package com.brarono.andrometv.view.page.rows.searchSuggestions

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.brarono.andrometv.view.page.R
import com.brarono.tv.androidlib.util.extensions.TextSpan
import com.brarono.tv.androidlib.util.extensions.highlight

class SearchSuggestionsView  @JvmOverloads constructor(
        context : Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs,defStyleAttr)  {

    private val titleView : TextView
    private val relativeLayout : RelativeLayout

    var viewModel: SearchSuggestionsViewModel? = null

    /**
     * Both colors are resolved lazily, on the first call to stylizeSuggestionText.
     */
    private val textColor by lazy { resources.getColor(R.color.search_recommendation_color) }
    private val highlightedTextColor by lazy { resources.getColor(R.color.search_recommendation_highlight_color) }

    init {
        LayoutInflater.from(context).inflate(R.layout.search_suggestion_item,this, true)
        titleView = findViewById(R.id.title)
        relativeLayout = findViewById(R.id.relative_layout_search_suggestion)
        // With no viewModel, or a viewModel whose delegate is null, a click does nothing.
        relativeLayout?.setOnClickListener{
            viewModel?.let { searchSuggestionsViewModel ->
                searchSuggestionsViewModel.searchSuggestionDelegate?.clicked(titleView.text.toString())
            }
        }
    }

    fun setText(searchTerm: String, text: String) {
        titleView.text = stylizeSuggestionText(searchTerm, text)
    }

    private fun stylizeSuggestionText(searchTerm: String, text: String): SpannedString {
        val builder = SpannableStringBuilder()
        // If highlight yields Normal("con") and then Highlighted("cat"), characters 0–3 get the
        // plain color, and characters 3–6 get the highlight color plus bold.
        text.highlight(searchTerm, true).forEach { textSpan ->
            when (textSpan) {
                is TextSpan.Normal -> {
                    val span = ForegroundColorSpan(textColor)
                    val start = builder.length
                    builder.append(textSpan.text)
                    builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                is TextSpan.Highlighted -> {
                    val boldSpan = StyleSpan(Typeface.BOLD)
                    // start and highlightedStart hold the same offset, so the color span and the
                    // bold span cover the same range.
                    val start = builder.length
                    val highlightedColor = ForegroundColorSpan(highlightedTextColor)
                    val highlightedStart = builder.length
                    builder.append(textSpan.text)
                    builder.setSpan(highlightedColor, highlightedStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    builder.setSpan(boldSpan, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                is TextSpan.StrikeThrough -> {
                    // not styled
                }
            }
        }
        // Copies the builder into an immutable Spanned for the TextView.
        return SpannedString(builder)
    }
}
