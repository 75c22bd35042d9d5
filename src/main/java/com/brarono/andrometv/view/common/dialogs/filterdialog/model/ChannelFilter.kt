/*
 * A filter entry that holds one TV channel, shown by the channel view holder.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog.model

import com.brarono.tv.androidlib.data.epg.TVChannel

class ChannelFilter(val channel: TVChannel) : Filter() {
    override val type = Filter.Type.CHANNEL
}
