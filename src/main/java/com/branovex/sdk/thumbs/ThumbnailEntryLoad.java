package com.branovex.sdk.thumbs;

/**
 * A thumbnail to load ahead of any request (from the loading strategy).
 */
class ThumbnailEntryLoad {
    final ThumbnailEntry entry;

    ThumbnailEntryLoad(ThumbnailEntry entry) {
        this.entry = entry;
    }
}
