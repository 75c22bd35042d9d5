/*
 * Card orientation of a ribbon, where toString yields the raw string value.
 */
package com.brarono.tv.androidlib.data.custompage.ribbon

enum class RibbonCardStyle(val value: String) {
    PORTRAIT("PORTRAIT"),
    LANDSCAPE("LANDSCAPE");

    override fun toString(): String {
        return value
    }
}
