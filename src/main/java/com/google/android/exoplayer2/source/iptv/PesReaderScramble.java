package com.google.android.exoplayer2.source.iptv;

import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;

/**
 * A reader of one elementary stream of a CA-scrambled transport stream: it is also handed the ECMs and the CA
 * private data of its stream. Part of the player SDK's additions to ExoPlayer.
 */
public abstract class PesReaderScramble implements TsPayloadReader {

    public abstract void setEcmData(byte[] data);

    public abstract void setCaPrivateData(byte[] data);

    /** One of the {@code C.TRACK_TYPE_*} constants. */
    public abstract int getTrackType();
}
