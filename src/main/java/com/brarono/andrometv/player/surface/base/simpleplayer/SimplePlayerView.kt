/*
 * Serves as the base for player views that are ConstraintLayouts, observe a lifecycle and
 * implement SimplePlayerInterface, keeping one state listener and one error listener for
 * subclasses.
 */
package com.brarono.andrometv.player.surface.base.simpleplayer

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver

abstract class SimplePlayerView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null)
    : ConstraintLayout(context, attr),
      DefaultLifecycleObserver,
      SimplePlayerInterface {

    /**
     * Both listeners start as no-op lambdas, so firing an event before any listener is set does
     * nothing.
     */
    protected var playerStateListener: (PlayerStateEvent) -> Unit = {}
    protected var errorListener: (PlayerErrorSeverity) -> Unit = {}
}
