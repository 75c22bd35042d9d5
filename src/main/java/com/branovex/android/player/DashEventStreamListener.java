package com.branovex.android.player;

import com.google.android.exoplayer2.metadata.emsg.EventMessage;

/**
 * Start and end of the cues of DASH event streams.
 */
public interface DashEventStreamListener {
    void onCueStart(EventMessage eventMessage);

    void onCueEnd(EventMessage eventMessage);
}
