package com.branovex.android.player;

/**
 * Extra parameters of an open: whether it resumes a playback that was interrupted (e.g. by an HDMI disconnection).
 */
public class ExtraParameters {
    public final boolean resumed;

    public ExtraParameters(boolean resumed) {
        this.resumed = resumed;
    }
}
