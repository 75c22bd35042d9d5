package com.brarono.andrometv.view.model.settings

import com.brarono.tv.util.assertInDebug
import kotlinx.collections.immutable.ImmutableList

/**
 * Settings are matched by key, so keys should be unique within one list, apart from the shared
 * fixed keys below.
 */
sealed interface Setting {
    companion object {
        /**
         * Every non-editable TextSetting shares this key, so several of them can sit in one list
         * under it.
         */
        private const val DEFAULT_TEXT_SETTING_KEY = "_text-setting"
    }

    val title: String
    val key: String
    val invisible: Boolean

    data class BooleanSetting(
        override val title: String,
        override val key: String,
        val value: Boolean,
        override val invisible: Boolean = false,
    ) : Setting

    /** handles separate UI for editing the setting in a dialog */
    sealed interface DialogSetting : Setting

    /** @param currentOptionKey the [ListSetting.Companion.ListSettingOption.key] value of the [options] that is currently selected.
     * null if nothing is currently selected
     *
     * @param invisible is true by default if the item has a single option, or no options at all */
    data class ListSetting(
        override val title: String,
        override val key: String,
        val currentOptionKey: String?,
        val options: ImmutableList<ListSettingOption>,
        override val invisible: Boolean = options.size <= 1,
    ) : Setting, DialogSetting {
        companion object {
            /** @param key identifier of the option.
             * @param label text to show for that option*/
            data class ListSettingOption(val key: String, val label: String)
        }

        /** gets the currently selected [ListSettingOption] or null if no such option exists */
        fun getCurrentOption(): ListSettingOption? {
            // A null currentOptionKey never matches, because option keys are non-null.
            return options.find { it.key == currentOptionKey }
        }
    }

    /** a setting holding a text [value] with an optional [placeHolder].
     * if [editable] is true, [key] must NOT be '[DEFAULT_TEXT_SETTING_KEY]' */
    data class TextSetting(
        override val title: String,
        val value: String,
        override val invisible: Boolean = false,
        override val key: String = DEFAULT_TEXT_SETTING_KEY,
        val editable: Boolean = false,
        val placeHolder: String? = null,
    ) : Setting, DialogSetting {
        /**
         * Runs on every construction, including copy().
         */
        init {
            // an editable setting needs its own key
            assertInDebug(!editable || key != DEFAULT_TEXT_SETTING_KEY)
        }
    }

    /** a setting that links to [url] */
    data class WebLinkSetting(
        override val title: String,
        val url: String,
        override val invisible: Boolean = false,
    ) : Setting {
        /**
         * Every instance has this same key, so key lookups cannot tell web links apart.
         */
        override val key: String = "_weblink-setting"
    }
}
