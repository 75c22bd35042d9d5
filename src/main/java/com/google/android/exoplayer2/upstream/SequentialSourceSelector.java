package com.google.android.exoplayer2.upstream;

/**
 * Tries the alternative sources one after the other; with wrap-around it starts again at the first
 * source after the last one failed, as long as not every source has failed in a row.
 * Part of the player SDK's additions to ExoPlayer.
 */
public final class SequentialSourceSelector implements InternalSourceSelector {
    private final boolean wrapAround;
    private int failuresInARow;

    public SequentialSourceSelector(boolean wrapAround) {
        this.wrapAround = wrapAround;
    }

    @Override
    public int selectSource(int sourceCount, int failedSourceIndex) {
        // With no sources there is nothing to try, so -1.
        if (sourceCount <= 0) {
            return -1;
        }
        // A negative index means nothing has failed yet. Start at 0 without counting a failure.
        if (failedSourceIndex < 0) {
            return 0;
        }
        // Counted until reset(). With 3 sources, the third failure in a row returns -1 even with
        // wrap-around.
        failuresInARow++;
        if (failuresInARow >= sourceCount) {
            return -1;
        }
        int next = failedSourceIndex + 1;
        // Past the last source: go back to 0 only with wrap-around, otherwise give up.
        if (next >= sourceCount) {
            return wrapAround ? 0 : -1;
        }
        return next;
    }

    @Override
    public void reset() {
        failuresInARow = 0;
    }

    public static final class Factory implements InternalSourceSelector.Factory {
        private final boolean wrapAround;

        public Factory(boolean wrapAround) {
            this.wrapAround = wrapAround;
        }

        @Override
        public InternalSourceSelector createSourceSelector() {
            return new SequentialSourceSelector(wrapAround);
        }
    }
}
