package com.branovex.android.player;

import com.branovex.android.player.models.Timeline;

/**
 * Told when playback moves to another period of the {@link Timeline}; null when no period is left.
 */
public interface PeriodChangedListener {
    void onPeriodChanged(Timeline.Period period);
}
