/*
 * Enumerates the methods an action can invoke, each carrying its string, which toString returns.
 */
package com.brarono.tv.androidlib.data.page

enum class ActionMethod(val value: String) {
    DETAIL("DETAIL"),
    PLAY("PLAY"),
    PLAY_TRAILER("PLAY_TRAILER"),
    FAVORITE("FAVORITE"),
    JUMP_TO_LIST("JUMP_TO_LIST"),
    UNKNOWN("UNKNOWN"),

    JUMP_TO_RECORDINGS_FOLDER("JUMP_TO_RECORDINGS_FOLDER");

    override fun toString() = value

    companion object {
        /**
         * Maps by constant name through valueOf, which throws IllegalArgumentException when the
         * model's value matches no constant here.
         */
        fun fromActionMethod(actionMethod: be.brarono.models.ActionMethod): ActionMethod = ActionMethod.valueOf(actionMethod.value)
    }
}
