/*
 * Builds a thumbnail index from a BIF file: loadIndex fetches the whole file and, unless loading
 * was interrupted, passes it to parse, which checks the signature and header and turns each
 * index-table pair into an entry pointing at a byte range of that same file.
 */
package com.branovex.sdk.thumbs;

import android.net.Uri;

import com.branovex.android.player.PlayerController;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Thumbnails from a BIF (Roku base index frames) file: a header, a table of (timestamp,
 * offset) pairs ended by 0xffffffff, then the JPEG frames.
 */
public class BifThumbnailProvider extends AbstractThumbnailProvider {
    private static final byte[] MAGIC = {(byte) 0x89, 'B', 'I', 'F', 0x0d, 0x0a, 0x1a, 0x0a};
    /**
     * Start of the index table; the header's frame count is read at byte 12 and the timestamp
     * multiplier at byte 16.
     */
    private static final int INDEX_OFFSET = 64;

    private final ThumbnailLoader loader;

    public BifThumbnailProvider(ThumbnailLoader.Factory loaderFactory, PlayerController pc, Uri uri) {
        super(loaderFactory, pc, ThumbsPlugin.DEFAULT_LOADING_STRATEGY, uri);
        this.loader = loaderFactory.create();
    }

    @Override
    protected void loadIndex() throws Exception {
        byte[] data = loader.load(sourceUri);
        if (!loaderInterrupted.get()) {
            parse(data, sourceUri, index);
        }
    }

    static void parse(byte[] data, Uri uri, ThumbnailIndex index) throws IOException {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < MAGIC.length; i++) {
            // The length check also guarantees the whole 64-byte header, so the reads at 12 and 16
            // stay in range.
            if (data.length < INDEX_OFFSET || data[i] != MAGIC[i]) {
                throw new IOException("Not a BIF file: " + uri);
            }
        }
        int count = buffer.getInt(12);
        long multiplierMs = buffer.getInt(16) & 0xffffffffL;
        if (multiplierMs == 0) {
            multiplierMs = 1000;
        }
        index.clear();
        for (int i = 0; i < count; i++) {
            int pos = INDEX_OFFSET + 8 * i;
            long timestamp = buffer.getInt(pos) & 0xffffffffL;
            if (timestamp == 0xffffffffL || pos + 12 >= data.length) {
                break;
            }
            long offset = buffer.getInt(pos + 4) & 0xffffffffL;
            long next = buffer.getInt(pos + 12) & 0xffffffffL;
            ThumbnailEntry entry = new ThumbnailEntry();
            // Timestamps are in multiplier units; with the default 1000 ms, timestamp 5 becomes 5
            // * 1000 * 1000 = 5000000 us.
            entry.timestampUs = timestamp * multiplierMs * 1000;
            entry.imageUri = uri;
            entry.offset = offset;
            // A frame ends where the next one starts: offsets 1000 and 4500 give 3500 bytes, which
            // ImageDataCache later cuts out of the file.
            entry.length = (int) (next - offset);
            index.add(entry);
        }
    }
}
