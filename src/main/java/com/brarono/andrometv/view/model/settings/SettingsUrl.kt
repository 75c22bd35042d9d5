/*
 * Holds four optional link addresses, and any of them may be null.
 */
package com.brarono.andrometv.view.model.settings

data class SettingsUrl(
    val changePasswordUrl: String?,
    val customerInvoicesUrl: String?,
    val faqUrl: String?,
    val privacyUrl: String?
)
