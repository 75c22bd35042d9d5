/*
 * Serializable bundle of an optional STB, its list of channel rights and the platform type they
 * belong to.
 */
package com.brarono.tv.androidlib.data.epg

import be.brarono.models.ChannelRights
import be.brarono.models.PlatformType

import com.brarono.tv.androidlib.data.stb.STB

import java.io.Serializable

data class ChannelRightHolder(
    val box: STB?,
    val channelRights: List<ChannelRights>,
    val platform: PlatformType
) : Serializable
