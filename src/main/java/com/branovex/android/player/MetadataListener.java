package com.branovex.android.player;

import com.google.android.exoplayer2.metadata.Metadata;

import java.util.List;

/**
 * Timed metadata (ID3, EMSG, ...) of the played stream.
 */
public interface MetadataListener {
    void onMetadata(List<Metadata.Entry> metadata);
}
