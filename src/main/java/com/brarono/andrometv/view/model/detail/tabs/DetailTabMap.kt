/*
 * Maps each tab type in the list to a hidden Empty placeholder; duplicate types collapse into one
 * key.
 */
package com.brarono.andrometv.view.model.detail.tabs

import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.toImmutableMap

internal fun List<DetailTabType>.createEmptyTabs(): ImmutableMap<DetailTabType, DetailTabItem> {
    return associateWith<DetailTabType, DetailTabItem> {
        DetailTabItem.Empty()
    }.toImmutableMap()
}
