/*
 * A single-method callback that receives the new Timeline when the timeline changes.
 */
package com.branovex.android.player;

import com.branovex.android.player.models.Timeline;

public interface TimelineChangedListener {

    void onTimelineChanged(Timeline timeline);
}
