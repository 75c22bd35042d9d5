/*
 * Picks a series' long description, falling back to the short one.
 */
package com.brarono.tv.androidlib.data.epg

import be.brarono.models.SeriesTexts

val SeriesTexts.longOrShortDescription get() = longDescription ?: shortDescription
