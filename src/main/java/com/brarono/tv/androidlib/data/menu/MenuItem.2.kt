package com.brarono.tv.androidlib.data.menu

fun List<MenuItem>?.findByTag(tag: String?): MenuItem? {
    return if (tag == null) {
        null
    } else {
        this?.find { it.tag == tag };
    }
}
