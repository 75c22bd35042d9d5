/*
 * Lists the playback events a session receives, namely bitrate switches, stalls, first image,
 * pause, resume and seeks, which SessionWrapper forwards to its current SessionApi.
 */
package com.branovex.sdk.zenmetor;

/**
 * Interface simplifying session related events.
 */
interface ZenmetorEventApi {

    void notifyLayerSwitch(int newBitrate);

    void notifyStallStart();

    void notifyFirstImage();

    void notifyResume();

    void notifyPause();

    void notifySeek(long oldPosition, long newPosition);

    void notifyStallEnd(boolean isSeeking);
}
