/*
 * Fades CMS row views between full opacity and a configured dimmed alpha. The on/off switch,
 * duration and alpha are read once from app resources through lazy properties. fadeRowIn and
 * fadeRowOut both start a linear alpha animation through fade, and do nothing while the switch is
 * off.
 */
package com.brarono.andrometv.view.page.common

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import com.brarono.andrometv.view.page.R
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider

object CmsFadeAnimator {
    /**
     * Resolved on first use and never re-read; without an application context the fade stays on.
     */
    private val enabled by lazy {
        ApplicationContextProvider.context
                ?.resources
                ?.getBoolean(R.bool.cms_fade_animation_enabled)
                ?: true //enabled by default if condition fails
    }

    private val duration by lazy {
        ApplicationContextProvider.context
                ?.resources
                ?.getInteger(R.integer.cms_fade_animation_duration_ms, )
                ?: 0
    }

    /**
     * Parsed from a string resource; an unparsable string or missing context gives 1.0, so rows
     * are not dimmed.
     */
    val alpha by lazy {
        if (enabled) {
            ApplicationContextProvider.context
                    ?.resources
                    ?.getString(R.string.cms_fade_animation_alpha)
                    ?.toFloatOrNull()
                    ?: 1.0f
        } else {
            1.0f //Do not fade if animation is disabled
        }
    }

    fun fadeRowIn(view: View) {
        if (enabled) {
            fade(view, 1.0f)
        }
    }

    fun fadeRowOut(view: View) {
        if (enabled) {
            fade(view, alpha)
        }
    }

    private fun fade(view: View, value: Float) {
        val anim = ObjectAnimator.ofFloat(view, View.ALPHA, value)
                .apply {
                    // Falls back to 0 ms without a context, so the alpha jumps straight to its
                    // target.
                    setDuration(duration.toLong())
                    setStartDelay(0)
                    setInterpolator(LinearInterpolator())
                }
        anim.start()
    }
}
