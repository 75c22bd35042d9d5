/*
 * Mutable per-banner flag recording whether its video already had its turn.
 */
package com.brarono.andrometv.view.page.page.banner

data class CmsBannerState(var videoHasPlayed: Boolean = false)
