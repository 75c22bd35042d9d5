package com.branovex.sdk.zenmetor;

/**
 * Interface simplifying info required by SmartLib.
 */
interface PlayerInfoApi {

    /**
     * Only the active SessionApi reads these; inactive sessions report 0 instead.
     */
    long getCurrentPosition();

    long getTotalDuration();

    int getCurrentBitrate();

}
