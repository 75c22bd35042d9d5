/*
 * Builds the app's PlayerModule by matching a flavor string against the PlayerVersion values.
 */
package com.brarono.andrometv.player.surface.view

import com.brarono.andrometv.player.surface.base.PlayerModule
import com.brarono.andrometv.player.surface.branovex.BranovexModule
import com.brarono.andrometv.player.surface.theoplayer.TheoPlayerModule

class PlayerModuleFactory {
    /**
     * The subject is the literal "branovex", so it matches BRANOVEX.value and each call returns a
     * new BranovexModule.
     */
    fun create(): PlayerModule = when("branovex") {
        PlayerVersion.BRANOVEX.value -> BranovexModule()
        PlayerVersion.THEOPLAYER.value -> TheoPlayerModule()
        else -> throw RuntimeException("Unknown Player flavor")
    }
}
