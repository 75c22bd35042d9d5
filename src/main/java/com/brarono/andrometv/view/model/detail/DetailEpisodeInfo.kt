/*
 * Read-only episode details, where title, duration and production year may be null but season and
 * episode numbers always exist.
 */
package com.brarono.andrometv.view.model.detail

import java.time.Duration

import kotlinx.collections.immutable.ImmutableList

interface DetailEpisodeInfo {
    val episodeTitle: String?
    val duration: Duration?
    val seasonNumber: Int
    val episode: Int
    val productionYear: Int?
    val genres: ImmutableList<String>

}
