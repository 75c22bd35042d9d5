/*
 * Carries the expiration and recorded-on texts for a recording, and either one may be null.
 */
package com.brarono.andrometv.view.model.detail

data class RecordingMessage(
    val expiration: String?,
    val recordedOn: String?,
)
