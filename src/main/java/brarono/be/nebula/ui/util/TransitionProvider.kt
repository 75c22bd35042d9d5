/*
 * Builds a slide exit transition toward the bottom edge, with its duration read from the
 * detail_transition_ms integer resource.
 */
package brarono.be.nebula.ui.util

import android.content.res.Resources
import android.view.Gravity

import androidx.transition.Slide

import brarono.be.nebula.R

object TransitionProvider {

    fun getExitTransition(resources: Resources): Slide {
        val transitionDuration =
            resources.getInteger(R.integer.detail_transition_ms).toLong()

        return Slide(Gravity.BOTTOM).apply {
            duration = transitionDuration
        }
    }
}
