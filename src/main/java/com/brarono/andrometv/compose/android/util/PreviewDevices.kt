/*
 * Bundles the tablet and phone preview annotations into one runtime-retained annotation.
 */
package com.brarono.andrometv.compose.android.util

@Retention(AnnotationRetention.RUNTIME)
@PreviewTablet
@PreviewPhone
annotation class PreviewDevices
