/*
 * Builds the thumbnail index from the image tracks the player reports: for each track with a
 * multi-segment representation and a known segment count, every segment image is resolved to a URI
 * and split into grid tiles that share the segment's duration, through the sprite grid helper of
 * the JPEG provider.
 */
package com.branovex.sdk.thumbs;

import android.net.Uri;

import com.branovex.android.player.PlayerController;
import com.branovex.android.player.models.ThumbnailDataTrack;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.dash.manifest.Representation;

/**
 * Thumbnails of the image adaptation sets of a DASH manifest: each segment is a sprite of
 * the track's grid (1x1 when not given) spread over the segment's duration.
 */
public class DASHThumbnailProvider extends AbstractThumbnailProvider {

    /**
     * No source URI: the index comes from the manifest tracks, not from one file.
     */
    public DASHThumbnailProvider(ThumbnailLoader.Factory loaderFactory, PlayerController pc, LoadingStrategy loadingStrategy) {
        super(loaderFactory, pc, loadingStrategy, null);
    }

    @Override
    protected void loadIndex() {
        index.clear();
        for (ThumbnailDataTrack track : getThumbnailTracks()) {
            Representation.MultiSegmentRepresentation rep = track.getRepresentation();
            if (rep == null) {
                continue;
            }
            // Keeps an unset period duration unset rather than multiplying the sentinel.
            long periodDurationUs = track.getPeriodDurationMs() == C.TIME_UNSET ? C.TIME_UNSET : track.getPeriodDurationMs() * 1000;
            long first = rep.getFirstSegmentNum();
            long count = rep.getSegmentCount(periodDurationUs);
            if (count == C.INDEX_UNSET || count < 0) {
                continue;
            }
            int columns = Math.max(1, track.getGridWidth());
            int rows = Math.max(1, track.getGridHeight());
            int width = track.getFormat() != null ? track.getFormat().width : Format.NO_VALUE;
            int height = track.getFormat() != null ? track.getFormat().height : Format.NO_VALUE;
            for (long n = first; n < first + count; n++) {
                Uri image = rep.getSegmentUrl(n).resolveUri(rep.baseUrl);
                long startUs = track.getPeriodStartMs() * 1000 + rep.getTimeUs(n);
                // A 10 s segment on a 5x2 grid gives 1 s per tile.
                long tileUs = rep.getDurationUs(n, periodDurationUs) / (columns * rows);
                // Without a known format size the grid size stands in, so each tile is 1x1 pixel
                // in the index.
                JpgThumbnailProvider.addGrid(index, image, startUs, tileUs, columns, rows,
                        width > 0 ? width : columns, height > 0 ? height : rows);
            }
        }
    }

}
