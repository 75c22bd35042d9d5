/*
 * Lists the filter kinds; toString gives each value string, which here equals its constant name.
 */
package com.brarono.tv.androidlib.data.custompage.cms

enum class CmsFilterType(val value: String) {

    CATEGORY("CATEGORY"),
    CHANNEL("CHANNEL"),
    DATE("DATE"),
    PRODUCTION_YEAR("PRODUCTION_YEAR"),
    RATING("RATING"),
    STB("STB"),
    ADULT("ADULT"),
    ACCESSIBILITY("ACCESSIBILITY");

    override fun toString() = value
}
