/*
 * Consumes and discards the samples of image tracks so that the player can play a stream carrying
 * them without this renderer drawing anything. supportsFormat accepts a format only when its
 * sample MIME type, or its container MIME type if the sample type is null, starts with "image/".
 * render drains every buffer the source has ready until nothing is left or the end of stream
 * arrives. The end flag set there is what isEnded reports, and onPositionReset clears it so
 * reading starts again after a seek.
 */
package com.branovex.sdk.thumbs;

import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.FormatHolder;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

/**
 * Renderer of the image (thumbnail) tracks of a stream: it takes the image samples and drops
 * them, the thumbnails being loaded by the thumbnail providers. Its track type is
 * {@link #TRACK_TYPE_IMAGE}.
 */
public class ThumbnailsTrackRenderer extends BaseRenderer {
    public static final int TRACK_TYPE_IMAGE = C.TRACK_TYPE_CUSTOM_BASE + 1;

    /**
     * A static instance exposed only through RendererCapabilities, so callers can query
     * supportsFormat without building a renderer of their own.
     */
    public static final RendererCapabilities RENDERER_CAPABILITIES = new ThumbnailsTrackRenderer();

    private final FormatHolder formatHolder = new FormatHolder();
    private final DecoderInputBuffer buffer = new DecoderInputBuffer(DecoderInputBuffer.BUFFER_REPLACEMENT_MODE_DISABLED);
    private boolean inputEnded;

    public ThumbnailsTrackRenderer() {
        super(TRACK_TYPE_IMAGE);
    }

    @Override
    public String getName() {
        return "ThumbnailsTrackRenderer";
    }

    @Override
    public int supportsFormat(Format format) {
        String mime = format.sampleMimeType != null ? format.sampleMimeType : format.containerMimeType;
        return RendererCapabilities.create(mime != null && mime.startsWith("image/") ? C.FORMAT_HANDLED : C.FORMAT_UNSUPPORTED_TYPE);
    }

    @Override
    protected void onPositionReset(long positionUs, boolean joining) {
        // A seek can bring new samples after an earlier end of stream, so the flag must be cleared
        // or render would never read again.
        inputEnded = false;
    }

    @Override
    public void render(long positionUs, long elapsedRealtimeUs) {
        while (!inputEnded) {
            buffer.clear();
            int result = readSource(formatHolder, buffer, 0);
            // Any result other than a read buffer (nothing ready, or a format read into
            // formatHolder) ends this call, and reading resumes on the next render.
            if (result != C.RESULT_BUFFER_READ) {
                return;
            }
            if (buffer.isEndOfStream()) {
                inputEnded = true;
            }
        }
    }

    @Override
    public boolean isReady() {
        // Always ready, because nothing is shown and the renderer should never hold playback back.
        return true;
    }

    @Override
    public boolean isEnded() {
        return inputEnded;
    }
}
