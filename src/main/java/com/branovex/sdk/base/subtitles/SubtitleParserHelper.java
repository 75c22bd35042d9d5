/*
 * Decodes a whole subtitle document in one go with an ExoPlayer decoder picked by type, keeps the
 * decoded Subtitle and draws the cues active at a given time onto a canvas. Callers parse first,
 * then call updateRenderModel with the playback time, which swaps in a new cue list only when an
 * event boundary is crossed, then call render to draw that list. Values from the render setters
 * apply to every later render: bitmap cues go through the ImagePool, and text cues stack upwards
 * from the bottom of the render area.
 */
package com.branovex.sdk.base.subtitles;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Looper;

import com.branovex.subtitles.presentation.SubtitlesStyle;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.text.SubtitleDecoder;
import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.google.android.exoplayer2.text.SubtitleInputBuffer;
import com.google.android.exoplayer2.text.SubtitleOutputBuffer;
import com.google.android.exoplayer2.text.cea.Cea608Decoder;
import com.google.android.exoplayer2.text.subrip.SubripDecoder;
import com.google.android.exoplayer2.text.ttml.TtmlDecoder;
import com.google.android.exoplayer2.text.webvtt.WebvttDecoder;
import com.google.android.exoplayer2.util.MimeTypes;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * Parses a subtitle document (type 0 WebVTT, 1 SubRip, 2 TTML, 3 CEA-608 byte pairs) and
 * renders the cues active at the current time with the render settings given.
 */
public class SubtitleParserHelper {

    /** Told when parsing fails. */
    public interface ParseListener {
        void onParseError(Exception e);
    }

    private final Looper looper;
    private final ParseListener listener;
    /**
     * Read only by parse: 0 picks WebVTT, 2 TTML, 3 CEA-608, and 1 or any other value SubRip.
     */
    private int type;
    /**
     * Null until a parse succeeds; a failed parse keeps the previous one.
     */
    private Subtitle subtitle;
    private List<Cue> cues = Collections.emptyList();
    /**
     * Event index the current cues belong to. At -1 it matches no real index, so the first update
     * after a parse always reports a change.
     */
    private int renderedEventIndex = -1;

    private boolean autoFlowText;
    private boolean drawOnCanvasArea;
    private boolean debugRendering;
    private float fontScale = SubtitlesStyle.DEFAULT_FONT_SCALE;
    private int fontSize;
    private boolean hasFontSize;
    private int bottomMargin;
    private int topMargin;
    private int leftMargin;
    private int rightMargin;
    private int foregroundColor = SubtitlesStyle.DEFAULT_FOREGROUND_COLOR;
    private int backgroundColor = SubtitlesStyle.DEFAULT_BACKGROUND_COLOR;
    private int edgeColor = SubtitlesStyle.DEFAULT_EDGE_COLOR;
    private int edgeThickness = SubtitlesStyle.DEFAULT_EDGE_THICKNESS;
    private int edgeBlurRadius = SubtitlesStyle.DEFAULT_EDGE_BLUR_RADIUS;
    private int windowColor = SubtitlesStyle.DEFAULT_WINDOW_COLOR;
    private int regionColor = SubtitlesStyle.DEFAULT_REGION_COLOR;
    private int edgeType = SubtitlesStyle.DEFAULT_EDGE_TYPE;
    private int imageScalingMode;

    public SubtitleParserHelper(Looper looper, ParseListener listener) {
        this.looper = looper;
        this.listener = listener;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void parseString(String data, String language, long timeoutMs) throws Exception {
        parse(data.getBytes(StandardCharsets.UTF_8), timeoutMs);
    }

    public void parseByteArray(byte[] data, long timeoutMs) throws Exception {
        parse(data, timeoutMs);
    }

    private void parse(byte[] data, long timeoutMs) throws Exception {
        SubtitleDecoder decoder;
        switch (type) {
            case 0:
                decoder = new WebvttDecoder();
                break;
            case 2:
                decoder = new TtmlDecoder();
                break;
            case 3:
                decoder = new Cea608Decoder(MimeTypes.APPLICATION_CEA608, 1, Cea608Decoder.MIN_DATA_CHANNEL_TIMEOUT_MS);
                break;
            default:
                decoder = new SubripDecoder();
                break;
        }
        try {
            // The whole document goes in as a single input buffer at time zero, so cue times come
            // out as written in the document.
            SubtitleInputBuffer input = decoder.dequeueInputBuffer();
            input.ensureSpaceForWrite(data.length);
            input.data.put(data);
            input.flip();
            input.timeUs = 0;
            input.subsampleOffsetUs = 0;
            decoder.queueInputBuffer(input);
            // A position far past any cue. Decoders that hand out output only once the position
            // reaches the input's time, as the CEA-608 one does, then release it at once.
            decoder.setPositionUs(Long.MAX_VALUE / 2);
            // Output is polled every millisecond until it appears. For example, timeoutMs 500
            // gives up after about half a second with a TimeoutException.
            long deadline = System.currentTimeMillis() + timeoutMs;
            SubtitleOutputBuffer output;
            while ((output = decoder.dequeueOutputBuffer()) == null) {
                if (System.currentTimeMillis() > deadline) {
                    throw new TimeoutException("Subtitle parsing took longer than " + timeoutMs + "ms");
                }
                Thread.sleep(1);
            }
            // The output buffer itself is kept as the Subtitle. Resetting the index makes the next
            // updateRenderModel report a change.
            subtitle = output;
            renderedEventIndex = -1;
        } catch (SubtitleDecoderException | TimeoutException | RuntimeException e) {
            // The listener hears the error and the caller still gets it through the rethrow. An
            // InterruptedException from the sleep is not among these types, so it reaches only the
            // caller.
            if (listener != null) {
                listener.onParseError(e);
            }
            throw e;
        } finally {
            decoder.release();
        }
    }

    /** @return the cues of the document at {@code timeMs} (empty before parsing). */
    public List<Cue> getCues(long timeMs) {
        return subtitle != null ? subtitle.getCues(timeMs * 1000) : Collections.<Cue>emptyList();
    }

    /**
     * Makes the cues active at {@code currentTimeMs} the ones rendered.
     *
     * @return whether they changed.
     */
    public boolean updateRenderModel(long currentTimeMs) {
        if (subtitle == null) {
            return false;
        }
        // The active cues only change at event times: the index of the next event tells them apart.
        int eventIndex = subtitle.getNextEventTimeIndex(currentTimeMs * 1000);
        // Past the last event the index is unset, so the event count gives that final span its own
        // index. For example, with events at 1s and 3s, time 0.5s gives 0, 2s gives 1 and 4s gives
        // 2.
        if (eventIndex == C.INDEX_UNSET) {
            eventIndex = subtitle.getEventTimeCount();
        }
        if (eventIndex == renderedEventIndex) {
            return false;
        }
        renderedEventIndex = eventIndex;
        cues = new ArrayList<>(getCues(currentTimeMs));
        return true;
    }

    void render(SubtitlesRenderContext context, ImagePool imagePool) {
        if (context.canvas == null) {
            return;
        }
        RectF area = renderArea(context);
        SubtitlesStyle style = context.overrideStyle;
        Typeface typeface = style != null && style.hasTypeface ? style.typeface : SubtitlesStyle.DEFAULT_TYPEFACE;
        // An explicit size is scaled by the screen density; otherwise the size is a fifteenth of
        // the area height. Either way it is then scaled by fontScale, so an area 600 px high with
        // no explicit size and scale 1.5 gives 40 × 1.5 = 60 px.
        float textSize = (hasFontSize ? fontSize * context.density : area.height() / 15f) * fontScale;
        FontContext font = new FontContext(typeface, textSize, foregroundColor, edgeType, edgeColor, edgeThickness, edgeBlurRadius);
        Paint background = new Paint();
        // Starts at the area bottom and moves up after each text cue. The loop runs from the last
        // cue, so the last listed cue sits lowest and earlier ones stack above it, each next block
        // ending where the previous block's top line begins.
        float bottom = area.bottom;
        for (int i = cues.size() - 1; i >= 0; i--) {
            Cue cue = cues.get(i);
            if (cue.bitmap != null) {
                // Bitmap cues are placed by fractions of the area and never move the stacking
                // bottom. With size, position and line unset, an area 1000 wide and a 200×100
                // bitmap give w 1000 and h 500, centred horizontally and resting on the area
                // bottom; size 0.5 gives w 500, h 250 and left at area.left + 250.
                float w = cue.size != Cue.DIMEN_UNSET ? cue.size * area.width() : area.width();
                float h = cue.bitmapHeight != Cue.DIMEN_UNSET ? cue.bitmapHeight * area.height() : w * cue.bitmap.getHeight() / cue.bitmap.getWidth();
                float left = area.left + (cue.position != Cue.DIMEN_UNSET ? cue.position * area.width() : (area.width() - w) / 2);
                float top = area.top + (cue.line != Cue.DIMEN_UNSET ? cue.line * area.height() : area.height() - h);
                imagePool.draw(cue.bitmap, new RectF(left, top, left + w, top + h));
                continue;
            }
            if (cue.text == null) {
                continue;
            }
            String[] lines = cue.text.toString().split("\n");
            float lineHeight = font.textPaint.getFontSpacing();
            // A fractional line puts the top of the block at that fraction of the area height, so
            // the block's bottom lies one line height per line lower. Without one, the block sits
            // on the current stacking bottom.
            float blockBottom = cue.lineType == Cue.LINE_TYPE_FRACTION && cue.line != Cue.DIMEN_UNSET
                    ? area.top + cue.line * area.height() + lines.length * lineHeight : bottom;
            for (int l = lines.length - 1; l >= 0; l--) {
                float width = font.textPaint.measureText(lines[l]);
                float x = area.left + (area.width() - width) / 2;
                float y = blockBottom - (lines.length - 1 - l) * lineHeight - font.textPaint.descent();
                // A box is drawn behind the line only when the background colour is not fully
                // transparent; debug rendering forces a box in a fixed debug colour on every line.
                if (Color.alpha(backgroundColor) != 0 || debugRendering) {
                    background.setColor(debugRendering ? 0x80ff0000 : backgroundColor);
                    context.canvas.drawRect(x, y + font.textPaint.ascent(), x + width, y + font.textPaint.descent(), background);
                }
                new TextRenderer(x, y, lines[l], font, context.canvas, style, 1f).drawText();
            }
            bottom = blockBottom - lines.length * lineHeight;
        }
    }

    /**
     * Starts from the whole canvas or, when drawing is limited to the video and its size is known,
     * from the video rectangle centred in the canvas. It then insets that rectangle by the pixel
     * margins, so a 1920×1080 canvas with a 1440×1080 video gives 240, 0, 1680, 1080 before
     * margins.
     */
    private RectF renderArea(SubtitlesRenderContext context) {
        float cw = context.canvas.getWidth();
        float ch = context.canvas.getHeight();
        RectF area = new RectF(0, 0, cw, ch);
        if (!drawOnCanvasArea && context.videoWidth > 0 && context.videoHeight > 0) {
            area.set((cw - context.videoWidth) / 2, (ch - context.videoHeight) / 2,
                    (cw + context.videoWidth) / 2, (ch + context.videoHeight) / 2);
        }
        area.left += leftMargin;
        area.right -= rightMargin;
        area.top += topMargin;
        area.bottom -= bottomMargin;
        return area;
    }

    public void enableRenderAutoFlowText(boolean enable) {
        autoFlowText = enable;
    }

    public void enableRenderDrawOnCanvasArea(boolean enable) {
        drawOnCanvasArea = enable;
    }

    public void enableDebugRendering(boolean enable) {
        debugRendering = enable;
    }

    public void setRenderFontScale(float scale) {
        fontScale = scale;
    }

    /**
     * When has is false, render sizes text from the area height instead; size is stored either
     * way.
     */
    public void setRenderFontSize(int size, boolean has) {
        fontSize = size;
        hasFontSize = has;
    }

    /**
     * Margins are in pixels and are applied by renderArea without density scaling.
     */
    public void setRenderBottomMargin(int margin) {
        bottomMargin = margin;
    }

    public void setRenderTopMargin(int margin) {
        topMargin = margin;
    }

    public void setRenderLeftMargin(int margin) {
        leftMargin = margin;
    }

    public void setRenderRightMargin(int margin) {
        rightMargin = margin;
    }

    /**
     * This and the other setters that take a has flag fall back to the style default when has is
     * false.
     */
    public void setRenderForegroundColor(int color, boolean has) {
        foregroundColor = has ? color : SubtitlesStyle.DEFAULT_FOREGROUND_COLOR;
    }

    public void setRenderBackgroundColor(int color, boolean has) {
        backgroundColor = has ? color : SubtitlesStyle.DEFAULT_BACKGROUND_COLOR;
    }

    public void setRenderEdgeColor(int color, boolean has) {
        edgeColor = has ? color : SubtitlesStyle.DEFAULT_EDGE_COLOR;
    }

    public void setRenderEdgeThickness(int thickness, boolean has) {
        edgeThickness = has ? thickness : SubtitlesStyle.DEFAULT_EDGE_THICKNESS;
    }

    public void setRenderEdgeBlurRadius(int radius, boolean has) {
        edgeBlurRadius = has ? radius : SubtitlesStyle.DEFAULT_EDGE_BLUR_RADIUS;
    }

    public void setRenderWindowColor(int color, boolean has) {
        windowColor = has ? color : SubtitlesStyle.DEFAULT_WINDOW_COLOR;
    }

    public void setRenderRegionColor(int color, boolean has) {
        regionColor = has ? color : SubtitlesStyle.DEFAULT_REGION_COLOR;
    }

    public void setRenderEdgeType(int type) {
        edgeType = type;
    }

    public void setImageScalingMode(int mode) {
        imageScalingMode = mode;
    }
}
