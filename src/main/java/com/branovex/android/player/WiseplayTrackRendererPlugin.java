/*
 * Creates a fresh WiseplayTrackRendererBuilder on every call to create.
 */
package com.branovex.android.player;

class WiseplayTrackRendererPlugin implements TrackRendererPlugin {

    @Override
    public TrackRendererBuilder create() {
        return new WiseplayTrackRendererBuilder();
    }
}
