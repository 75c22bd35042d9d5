/*
 * Pairs one manifest string with the streaming format it uses.
 */
package com.brarono.tv.androidlib.data.custompage.cms

data class CmsBannerVideoManifest(
        val type: CmsBannerVideoManifestType,
        val manifest: String)
