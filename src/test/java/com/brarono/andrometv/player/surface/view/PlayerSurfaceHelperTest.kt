/*
 * Checks that both the player module factory and the shared PlayerSurfaceHelper pick the Branovex
 * module, and that the helper tells listeners once, when doneInitializing is called. A listener
 * added twice is still called once. A removed listener is never called. A listener added after
 * initialisation is called during add itself.
 */
package com.brarono.andrometv.player.surface.view

import com.brarono.andrometv.player.surface.branovex.BranovexModule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerSurfaceHelperTest {

    /**
     * Counts how many times the helper has called isInitialized on it, so each assertion can check
     * the exact number of notifications.
     */
    private class CountingListener : PlayerSurfaceHelper.Listener {
        var calls = 0
        override fun isInitialized() {
            calls++
        }
    }

    @Test
    fun choosesTheBranovexModuleAndTellsListenersOnceItIsInitialized() = runBlocking {
        assertTrue(PlayerModuleFactory().create() is BranovexModule)
        assertTrue(PlayerSurfaceHelper.module is BranovexModule)

        val early = CountingListener()
        PlayerSurfaceHelper.add(early)
        // The same listener is added twice on purpose; the count of 1 after doneInitializing shows
        // that duplicates are notified only once.
        PlayerSurfaceHelper.add(early)
        val removed = CountingListener()
        PlayerSurfaceHelper.add(removed)
        PlayerSurfaceHelper.remove(removed)
        assertEquals(0, early.calls)

        PlayerSurfaceHelper.doneInitializing()
        assertEquals(1, early.calls)
        assertEquals(0, removed.calls)

        // a listener added after initialisation is told at once
        val late = CountingListener()
        PlayerSurfaceHelper.add(late)
        assertEquals(1, late.calls)
        // The early listener stays at 1, so adding a late listener notifies only that one and does
        // not notify earlier ones again.
        assertEquals(1, early.calls)
    }
}
