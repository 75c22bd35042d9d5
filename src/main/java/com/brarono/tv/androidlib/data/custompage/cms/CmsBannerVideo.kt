/*
 * Pairs an optional video time with the manifests that can play it.
 */
package com.brarono.tv.androidlib.data.custompage.cms

data class CmsBannerVideo(
        val time: Int?,
        val manifests: List<CmsBannerVideoManifest>)
