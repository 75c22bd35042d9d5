package com.brarono.andrometv.player.surface.theoplayer

import com.brarono.andrometv.player.surface.base.PlayerModule
import com.brarono.andrometv.player.surface.base.PlayerSurfaceFragment

/**
 * Stands in for the THEOplayer module that [com.brarono.andrometv.player.surface.view.PlayerModuleFactory]
 * names beside the Branovex one. The THEOplayer SDK it would wrap is not part of this build, and the
 * factory selects the Branovex flavour, so this module only states that it cannot play.
 */
class TheoPlayerModule : PlayerModule {

    override fun initialize(completion: () -> Unit) {
        throw UnsupportedOperationException(MESSAGE)
    }

    override fun provideFragment(): PlayerSurfaceFragment {
        throw UnsupportedOperationException(MESSAGE)
    }

    private companion object {
        const val MESSAGE = "The THEOplayer SDK is not part of this build"
    }
}
