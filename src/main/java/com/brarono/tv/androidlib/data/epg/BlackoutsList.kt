/*
 * Decides whether content is blacked out for a watch type by matching the raw blackout strings
 * against platform and watch type pairs. A check can target one given platform, the platform the
 * app runs on, or any platform among the known non-NPVR set-top boxes.
 */
package com.brarono.tv.androidlib.data.epg

import be.brarono.models.PlatformType
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.rights.WatchType
import com.brarono.tv.androidlib.data.stb.STBManager

class BlackoutsList(val blackouts: List<String>) {

    companion object {
        /**
         * Shared instance with no entries, so every check on it returns false.
         */
        val EMPTY = BlackoutsList(emptyList())
    }

    /**
     * Read from EnvironmentConfig on every access rather than cached, so a platform change is seen
     * by the next check.
     */
    private val currentPlatform: PlatformType
        get() = EnvironmentConfig.platform

    /**
     * Recomputed on each access; set-top boxes without a platform are dropped and duplicate
     * platforms are merged.
     */
    private val stbPlatforms: List<PlatformType>
        get() = STBManager.nonNPVRSTBs
            .mapNotNull { stb -> stb.platform }
            .distinct()

    fun isLinearBlackout(): Boolean = isBlackoutForCurrentPlatform(WatchType.LINEAR)

    fun isLinearStbBlackout(): Boolean = isBlackoutForStb(WatchType.LINEAR)

    fun isLinearBlackout(platform: PlatformType): Boolean = isBlackoutForPlatform(WatchType.LINEAR, platform)

    fun isReplayBlackout(): Boolean = isBlackoutForCurrentPlatform(WatchType.REPLAY)

    fun isReplayStbBlackout(): Boolean = isBlackoutForStb(WatchType.REPLAY)

    fun isReplayBlackout(platform: PlatformType): Boolean = isBlackoutForPlatform(WatchType.REPLAY, platform)

    fun isNpvrBlackout(): Boolean = isBlackoutForCurrentPlatform(WatchType.NPVR)

    fun isNpvrBlackoutStb(): Boolean = isBlackoutForStb(WatchType.NPVR)

    fun isDvbcBlackout(): Boolean = isBlackoutForCurrentPlatform(WatchType.DVBC)

    fun isDvbcBlackoutStb(): Boolean = isBlackoutForStb(WatchType.DVBC)

    fun isBlackoutForCurrentPlatform(type: WatchType): Boolean = isBlackoutForPlatform(type, currentPlatform)

    /**
     * True if any set-top box platform is blacked out for the type; false when there are no such
     * boxes.
     */
    fun isBlackoutForStb(type: WatchType): Boolean = stbPlatforms.any { platform ->
        isBlackoutForPlatform(type, platform)
    }

    // Blackout entries have the form "<platform>.<watchType>", compared case-insensitively
    private fun isBlackoutForPlatform(type: WatchType, platform: PlatformType): Boolean =
        blackouts.any { blackout ->
            blackout.equals("$platform.$type", ignoreCase = true)
        }
}
