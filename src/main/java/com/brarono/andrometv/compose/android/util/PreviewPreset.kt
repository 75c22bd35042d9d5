/*
 * Runtime-retained marker that carries PreviewDevices, and through it the tablet and phone
 * annotations.
 */
package com.brarono.andrometv.compose.android.util

@Retention(AnnotationRetention.RUNTIME)
@PreviewDevices
annotation class PreviewPreset
