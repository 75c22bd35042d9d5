/*
 * Lets a caller report when an enter transition starts and finishes.
 */
package com.brarono.andrometv.view.model.detail

interface TransitionController {

    fun setEnterTransitionRunning()

    fun setEnterTransitionFinished()
}
