/*
 * Adds no behaviour to SimpleBranovexPlayerView; JvmOverloads generates the Context-only and
 * Context-plus-AttributeSet constructors that XML layout inflation needs.
 */
package com.brarono.andrometv.player.surface.view

import android.content.Context
import android.util.AttributeSet
import com.brarono.andrometv.player.surface.branovex.SimpleBranovexPlayerView

class SimpleBannerPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SimpleBranovexPlayerView(context, attrs)
