/*
 * Pop-up kinds; the single value string matches its constant name.
 */
package com.brarono.tv.androidlib.data.log

enum class PopUpType(val value: String) {
    CONTINUE_WATCHING("CONTINUE_WATCHING"),
}
