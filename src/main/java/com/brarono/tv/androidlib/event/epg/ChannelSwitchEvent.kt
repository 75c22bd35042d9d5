package com.brarono.tv.androidlib.event.epg

import com.brarono.tv.androidlib.data.epg.TVChannel

/**
 * If tvChannel is filled, a channel switch will be attempted to this channel.
 */
class ChannelSwitchEvent(val tvChannel: TVChannel? = null)
