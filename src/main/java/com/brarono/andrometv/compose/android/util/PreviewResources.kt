package com.brarono.andrometv.compose.android.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalInspectionMode

/**
 * Returns [default] when rendered in inspection (preview) mode, otherwise the value produced by [resource].
 */
@Composable
fun <T> previewResource(default: T, resource: () -> T): T {
    // In inspection mode the resource lambda is never invoked, so it may rely on runtime-only
    // state.
    return if (LocalInspectionMode.current) {
        default
    } else {
        resource()
    }
}
