package com.branovex.android.sdkextensions

import com.branovex.android.player.PlayerConfig
import com.branovex.android.player.PlayerController

/**
 * Opens a URL with a media source provided by DSL.
 *
 * The [block] is expected to set the URL; the builder starts with a placeholder message instead.
 */
fun PlayerController.open(block: PlayerConfig.Builder.() -> Unit) {
    // The block runs before get(), so a URL it sets replaces the placeholder.
    this.open(PlayerConfig.Builder("You must set the URL in the PlayerConfig object").apply(block).get())
}
