/*
 * Declares a runtime-retained marker annotation with no members, used by PreviewDevices.
 */
package com.brarono.andrometv.compose.android.util

@Retention(AnnotationRetention.RUNTIME)
annotation class PreviewPhone
