/*
 * Declares one callback reporting loading state, buffered and playback positions, and speed.
 */
package com.branovex.android.player;

public interface LoadControlListener {

    void onLoadingChanged(boolean isLoading, long bufferedPositionUs, long playbackPositionUs, long targetBufferSizeUs, boolean pipelineHasBeenFilled, float playbackSpeed);

}
