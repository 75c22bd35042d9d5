package com.google.android.exoplayer2.upstream;

/**
 * Chooses which of a content's alternative sources (e.g. the base urls of a manifest) is loaded next
 * after a source failed. Part of the player SDK's additions to ExoPlayer.
 */
public interface InternalSourceSelector {
    /**
     * @param sourceCount        number of alternative sources
     * @param failedSourceIndex  index of the source that failed, or -1 for the first choice
     * @return the index of the source to use, or -1 if none is left
     */
    int selectSource(int sourceCount, int failedSourceIndex);

    /** Forgets the failures seen so far. */
    void reset();

    interface Factory {
        InternalSourceSelector createSourceSelector();
    }
}
