/*
 * Plain value holding an id, display label and image URL; both profile entries and bootstrap
 * catalogs are converted into it.
 */
package com.brarono.andrometv.view.model.profile

data class AvatarModel(
    val id: String,
    val label: String,
    val imageUrl: String
)
