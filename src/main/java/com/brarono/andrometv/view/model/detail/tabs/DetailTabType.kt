/*
 * Lists the kinds of detail tabs, each with a translated label and a priority number that depends
 * on where the detail screen was opened from.
 */
package com.brarono.andrometv.view.model.detail.tabs

import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.ui.detail.DetailOrigin

enum class DetailTabType {
    EPISODES,
    INCLUDED,
    MORE_INFO,
    RECORDINGS,
    RELATED;

    fun getTranslation(): String = when (this) {
        INCLUDED -> Translation.detailTabIncluded
        RECORDINGS -> Translation.detailTabRecordings
        EPISODES -> Translation.detailTabEpisodes
        RELATED -> Translation.detailTabRelated
        MORE_INFO -> Translation.detailTabMoreInfo
    }

    fun getPriority(origin: DetailOrigin): Int = when (this) {
        INCLUDED -> 0
        // Opening from a recording changes RECORDINGS from 4 to 1, which puts it below EPISODES
        // (2) and just above INCLUDED (0).
        RECORDINGS -> if (origin == DetailOrigin.RECORDING) 1 else 4
        EPISODES -> 2
        RELATED -> 3
        MORE_INFO -> 5
    }
}
