package com.brarono.andrometv.compose.android.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Runs [content] in the composition of [composer]: lets the checked-in ComposableSingletons classes,
 * written in the Compose compiler's output form, call a composable from their (Composer, Int) lambdas.
 */
@Suppress("UNCHECKED_CAST")
internal fun composeWith(composer: Composer, content: @Composable () -> Unit) =
    (content as (Composer, Int) -> Unit)(composer, 1)
