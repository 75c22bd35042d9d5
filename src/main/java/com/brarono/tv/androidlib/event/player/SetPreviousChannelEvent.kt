package com.brarono.tv.androidlib.event.player

import com.brarono.tv.androidlib.data.epg.TVChannel

/**
 * Use this event to set the previous channel
 */
class SetPreviousChannelEvent(var channel: TVChannel?)
