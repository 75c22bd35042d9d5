package com.brarono.tv.androidlib.util.extensions

import com.brarono.tv.androidlib.CharSequenceList
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

fun String.takeIfNotEmpty(): String? = takeIf { it.isNotEmpty() }

@OptIn(ExperimentalContracts::class)
fun String?.isNotNullOrEmpty(): Boolean {
    contract {
        returns(true) implies (this@isNotNullOrEmpty != null)
    }
    return isNullOrEmpty().not()
}

/** Splits this [String] into [TextSpan]s, marking each occurrence of [pattern] as highlighted.
 *
 * @param pattern the substring in [String] to be highlighted.
 *
 * @param ignoreCase whether matching [pattern] ignores case.
 *
 * @return a [List] of [TextSpan]s representing each part of the original [String].
 */
fun String.highlight(pattern: String, ignoreCase: Boolean): List<TextSpan> {
    val scaffoldList = mutableListOf<TextSpan>()
    var lastIndex = 0
    // A blank pattern never matches, so the whole string stays one Normal span; an empty string
    // gives an empty list.
    this.indexOf(pattern, startIndex = lastIndex, ignoreCase = ignoreCase).let { firstIndex ->
        if (firstIndex != -1 && pattern.isNotEmpty()) {
            var currentIndex = firstIndex
            while (currentIndex != -1) {
                // only add text not ""
                if (lastIndex != currentIndex) {
                    scaffoldList.add(TextSpan.Normal(text = this.substring(lastIndex, currentIndex)))
                }
                // Highlighted text is cut from this string, so it keeps its own casing when
                // ignoreCase is true.
                scaffoldList.add(
                    TextSpan.Highlighted(
                        text = this.substring(
                            currentIndex,
                            currentIndex + pattern.length
                        )
                    )
                )
                // The search resumes after the match, so matches never overlap. Example: "abcab"
                // with "ab" gives Highlighted "ab", Normal "c", Highlighted "ab".
                lastIndex = currentIndex + pattern.length
                // get location of next occurrence
                currentIndex = indexOf(pattern, startIndex = lastIndex, ignoreCase = ignoreCase)
            }
        }

        // If there's any text left, add it
        if (lastIndex < this.length) {
            scaffoldList.add(TextSpan.Normal(text = this.substring(lastIndex)))
        }
        return scaffoldList
    }

}

/**
 * A null string gives null, not an empty list.
 */
fun String?.toCharSequenceList(): CharSequenceList? {
    return this?.let { CharSequenceList(listOf(it)) }
}
