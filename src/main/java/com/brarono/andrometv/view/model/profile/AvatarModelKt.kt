/*
 * Converts profile entries and bootstrap catalogs into the shared AvatarModel, one at a time or as
 * whole lists. Each list version maps every element in order and returns an immutable list.
 */
@file:JvmName("AvatarModelKt")

package com.brarono.andrometv.view.model.profile

import be.brarono.models.BootstrapCatalog
import be.brarono.models.ProfileElement
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

/**
 * The label comes from the nested profile's name, while the id and image come from the entry
 * itself.
 */
fun ProfileElement.profileToAvatarModel(): AvatarModel =
    AvatarModel(
        id = this.id,
        label = this.profile.name,
        imageUrl = this.image
    )

/**
 * An empty input list gives an empty immutable list.
 */
fun List<ProfileElement>.profileToAvatarModels(): ImmutableList<AvatarModel> =
    this.map { it.profileToAvatarModel() }.toImmutableList()

/**
 * For catalogs, the image URL is taken from the avatar field.
 */
fun BootstrapCatalog.catalogToAvatarModel(): AvatarModel =
    AvatarModel(
        id = this.id,
        label = this.name,
        imageUrl = this.avatar
    )

fun List<BootstrapCatalog>.catalogsToAvatarModels(): ImmutableList<AvatarModel> =
    this.map { it.catalogToAvatarModel() }.toImmutableList()
