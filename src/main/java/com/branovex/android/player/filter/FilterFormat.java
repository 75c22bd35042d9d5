package com.branovex.android.player.filter;

import com.google.android.exoplayer2.Format;


/**
 * A format offered to the {@link TrackFilter}s, with the other formats of its group; a filter marks it
 * as filtered with a reason (SdkConsts.FILTER_REASON_*).
 */
public class FilterFormat {
    public final Format format;
    public final int trackType;
    public final Format[] groupFormats;
    public final boolean isAd;
    private int filterReason;

    public FilterFormat(Format format, int trackType, Format[] groupFormats, boolean isAd) {
        this.format = format;
        this.trackType = trackType;
        this.groupFormats = groupFormats;
        this.isAd = isAd;
    }

    public void filter(int reason) {
        filterReason |= reason;
    }

    public boolean isFiltered() {
        return filterReason != 0;
    }

    public int getFilterReason() {
        return filterReason;
    }
}
