package com.branovex.sdk.thumbs;

import java.util.ArrayList;
import java.util.List;

/**
 * The thumbnails of a stream ordered by time, and the lookup of the thumbnail for a position.
 */
class ThumbnailIndex {
    private final List<ThumbnailEntry> entries = new ArrayList<>();

    synchronized void add(ThumbnailEntry entry) {
        int i = entries.size();
        while (i > 0 && entries.get(i - 1).timestampUs > entry.timestampUs) {
            i--;
        }
        entries.add(i, entry);
    }

    synchronized void clear() {
        entries.clear();
    }

    synchronized int size() {
        return entries.size();
    }

    synchronized ThumbnailEntry getByIndex(int i) {
        return i >= 0 && i < entries.size() ? entries.get(i) : null;
    }

    synchronized ThumbnailIndex copy() {
        ThumbnailIndex copy = new ThumbnailIndex();
        copy.entries.addAll(entries);
        return copy;
    }

    /**
     * @param positionUs     the position.
     * @param thumbnailIndex {@link ThumbsPlugin#THUMBNAIL_INDEX_CURRENT}: the last thumbnail starting at or
     *                       before the position (the first one before any); {@link ThumbsPlugin#THUMBNAIL_INDEX_NEXT}:
     *                       the first one starting after it; {@link ThumbsPlugin#THUMBNAIL_INDEX_CLOSEST}: the one whose
     *                       start is nearest.
     * @return the entry, or null when the index is empty (or no thumbnail follows, for NEXT).
     */
    synchronized ThumbnailEntry find(long positionUs, int thumbnailIndex) {
        if (entries.isEmpty()) {
            return null;
        }
        int lo = 0;
        int hi = entries.size() - 1;
        int current = -1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            if (entries.get(mid).timestampUs <= positionUs) {
                current = mid;
                lo = mid + 1;
            } else {
                hi = mid - 1;
            }
        }
        switch (thumbnailIndex) {
            case ThumbsPlugin.THUMBNAIL_INDEX_NEXT:
                return getByIndex(current + 1);
            case ThumbsPlugin.THUMBNAIL_INDEX_CLOSEST:
                ThumbnailEntry before = getByIndex(current);
                ThumbnailEntry after = getByIndex(current + 1);
                if (before == null || after == null) {
                    return before != null ? before : after;
                }
                return positionUs - before.timestampUs <= after.timestampUs - positionUs ? before : after;
            default:
                return getByIndex(Math.max(current, 0));
        }
    }
}
