/*
 * Contract for a player module that initialises with a completion callback and supplies a surface
 * fragment.
 */
package com.brarono.andrometv.player.surface.base

interface PlayerModule {

    fun initialize(completion: (() -> Unit))
    fun provideFragment(): PlayerSurfaceFragment

}
