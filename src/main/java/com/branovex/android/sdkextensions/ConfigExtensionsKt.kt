/*
 * Adds Kotlin DSL helpers to PlayerConfig.Builder. Each sub-configuration helper creates a fresh
 * nested builder, runs the caller's block on it, passes that builder's get() result to the
 * matching setter, and returns the same player builder so calls can chain; build then applies a
 * block and finishes with get().
 */
package com.branovex.android.sdkextensions

import com.branovex.android.drm.Drm
import com.branovex.android.drm.DrmTodayConfiguration
import com.branovex.android.network.NetworkConfiguration
import com.branovex.android.player.AbrConfiguration
import com.branovex.android.player.BufferConfiguration
import com.branovex.android.player.LiveConfiguration
import com.branovex.android.player.PlayerConfig

/**
 * Unlike the helpers below, the block receives the builder as a parameter rather than as its
 * receiver.
 */
inline fun PlayerConfig.Builder.build(block: (PlayerConfig.Builder) -> Unit): PlayerConfig {
    return apply(block).get()
}

inline fun PlayerConfig.Builder.bufferConfig(
    block: BufferConfiguration.Builder.() -> Unit
): PlayerConfig.Builder {
    BufferConfiguration.Builder().run {
        block()
        bufferConfiguration(get())
    }
    return this
}

fun PlayerConfig.Builder.abrConfig(
    block: AbrConfiguration.Builder.() -> Unit
): PlayerConfig.Builder {
    AbrConfiguration.Builder().run {
        block()
        abrConfiguration(get())
    }

    return this
}

fun PlayerConfig.Builder.liveConfig(
    block: LiveConfiguration.Builder.() -> Unit
): PlayerConfig.Builder {
    LiveConfiguration.Builder().run {
        block()
        liveConfiguration(get())
    }
    return this
}

fun PlayerConfig.Builder.networkConfig(
    block: NetworkConfiguration.Builder.() -> Unit
): PlayerConfig.Builder {
    NetworkConfiguration.Builder().run {
        block()
        networkConfiguration(get())
    }
    return this
}

fun PlayerConfig.Builder.drmTodayConfig(
    environment: String,
    userId: String,
    sessionId: String,
    merchant: String,
    assetId: String? = null,
    drm: Drm,
    block: (DrmTodayConfiguration.Builder.() -> Unit)? = null
): PlayerConfig.Builder {
    // The required DRM fields go straight into the builder constructor, and assetId may stay null.
    DrmTodayConfiguration.Builder(environment, userId, sessionId, merchant, assetId, drm).run {
        // With a null block, the configuration is built from the constructor arguments alone.
        block?.invoke(this)
        drmConfiguration(get())
    }
    return this
}
