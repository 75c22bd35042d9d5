/*
 * Checks ThumbnailIndex.find in its three lookup modes against small indexes built by index(). The
 * cases include positions before the first entry, after the last and in an empty index.
 */
package com.branovex.sdk.thumbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ThumbnailIndexTest {

    /**
     * Entries are added in the order given. The first test passes them out of order, so find
     * cannot rely on insertion order.
     */
    private static ThumbnailIndex index(long... timestampsUs) {
        ThumbnailIndex index = new ThumbnailIndex();
        for (long t : timestampsUs) {
            ThumbnailEntry e = new ThumbnailEntry();
            e.timestampUs = t;
            index.add(e);
        }
        return index;
    }

    @Test
    public void findsCurrentNextAndClosestThumbnail() {
        ThumbnailIndex index = index(20_000_000, 0, 10_000_000);
        // At 17 s, CURRENT gives the latest entry at or before, 10 s, and NEXT gives the first
        // after, 20 s. CLOSEST gives 20 s, which is 3 s away against 7 s.
        assertEquals(10_000_000, index.find(17_000_000, ThumbsPlugin.THUMBNAIL_INDEX_CURRENT).timestampUs);
        assertEquals(20_000_000, index.find(17_000_000, ThumbsPlugin.THUMBNAIL_INDEX_NEXT).timestampUs);
        assertEquals(20_000_000, index.find(17_000_000, ThumbsPlugin.THUMBNAIL_INDEX_CLOSEST).timestampUs);
        assertEquals(10_000_000, index.find(10_000_000, ThumbsPlugin.THUMBNAIL_INDEX_CURRENT).timestampUs);
    }

    @Test
    public void positionsOutsideTheIndex() {
        ThumbnailIndex index = index(5_000_000, 15_000_000);
        // Before the first entry, CURRENT falls back to that entry instead of null. NEXT past the
        // last entry gives null, and so does any lookup in an empty index.
        assertEquals(5_000_000, index.find(1_000_000, ThumbsPlugin.THUMBNAIL_INDEX_CURRENT).timestampUs);
        assertNull(index.find(30_000_000, ThumbsPlugin.THUMBNAIL_INDEX_NEXT));
        assertNull(new ThumbnailIndex().find(0, ThumbsPlugin.THUMBNAIL_INDEX_CLOSEST));
    }
}
