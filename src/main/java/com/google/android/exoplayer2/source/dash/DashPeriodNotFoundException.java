package com.google.android.exoplayer2.source.dash;

import java.io.IOException;

/**
 * A DASH manifest update no longer has the period that is playing. Part of the player SDK's additions to ExoPlayer.
 */
public class DashPeriodNotFoundException extends IOException {
    public final String periodId;

    public DashPeriodNotFoundException(String periodId) {
        super("Period " + periodId + " not found in the updated manifest");
        this.periodId = periodId;
    }
}
