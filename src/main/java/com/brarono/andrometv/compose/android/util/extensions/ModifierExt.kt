/*
 * Provides modifier helpers that append a modifier chain only under a condition, and one that
 * fades drawn content by masking it with a brush.
 */
package com.brarono.andrometv.compose.android.util.extensions

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer

/**
 * The lambda runs on a fresh Modifier and is appended with then, so the receiver's chain stays in
 * front, and false returns the receiver unchanged.
 */
inline fun Modifier.conditional(
    condition: Boolean,
    modifier: Modifier.() -> Modifier
) = if (condition) then(modifier(Modifier)) else this

inline fun Modifier.conditional(
    condition: Boolean,
    ifTrue: Modifier.() -> Modifier,
    ifFalse: Modifier.() -> Modifier
) = when (condition) {
    true -> then(ifTrue(Modifier))
    false -> then(ifFalse(Modifier))
}

/**
 * Offscreen compositing makes DstIn mask only this layer's pixels, not the content drawn beneath
 * it.
 */
fun Modifier.fadingEdge(brush: Brush) = this
    .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
    .drawWithContent {
        drawContent()
        drawRect(brush = brush, blendMode = BlendMode.DstIn)
    }
