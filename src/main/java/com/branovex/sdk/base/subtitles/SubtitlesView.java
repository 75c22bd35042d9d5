/*
 * Renders subtitles into an offscreen ARGB bitmap and then copies that bitmap onto the view. A
 * parse call builds a SubtitleParserHelper and parses the data before setJNIHelper installs it.
 * Installing it sizes the bitmap, publishes the helper and replays the current override style. The
 * update method moves the helper's render model to a playback time and asks for a redraw when it
 * changes. onDraw clears the bitmap and has the helper render through the shared
 * SubtitlesRenderContext and ImagePool. Video dimensions are fitted down to the view size and
 * stored in the render context for layout.
 */
package com.branovex.sdk.base.subtitles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.branovex.logutils.Log;
import com.branovex.subtitles.presentation.SubtitlesStyle;

import java.util.concurrent.atomic.AtomicReference;

/**
 * View for rendering Subtitles.
 */
public class SubtitlesView extends View {
    private static final String TAG = "SubtitlesView";

    /**
     * Offscreen bitmap matching the view size, with subtitlesCanvas drawing into it;
     * updateSubtitlesBitmap replaces both when the size changes.
     */
    private Bitmap subtitlesBitmap;
    private Canvas subtitlesCanvas;
    /**
     * Holds the override style, the fitted video dimensions and the target canvas that the helper
     * reads when it renders.
     */
    private SubtitlesRenderContext subtitlesRenderContext;

    /** Dimensions of video as it was measured last time with setMeasuredVideoDimensions. */
    private Point videoDimensions;
    private ImagePool imagePool = null;

    /**
     * Held atomically because update, which uses postInvalidate, may read the helper from a thread
     * other than the one that installs it.
     */
    private AtomicReference<SubtitleParserHelper> jniHelper =
            new AtomicReference<>();

    public SubtitlesView(Context context) {
        super(context);
        init(context);
    }

    public SubtitlesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public SubtitlesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SubtitlesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * setWillNotDraw(false) is needed so that onDraw runs for this view even though it only draws
     * through onDraw.
     */
    private void init(Context context) {
        setBackgroundColor(Color.TRANSPARENT);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setWillNotDraw(false);

        subtitlesRenderContext = new SubtitlesRenderContext(context);
        setImagePool(new ImagePool());
        videoDimensions = null;
    }

    /**
     * Set which {@link SubtitleParserHelper} is used by this view. If set to null, nothing is
     * rendered until a helper is set.
     *
     * @param jniHelper Subtitle parser helper to use by the view for rendering.
     */
    public void setJNIHelper(SubtitleParserHelper jniHelper) {
        // Prepares the bitmap before the helper is published; with a zero size, as before layout,
        // no new bitmap is created here.
        updateSubtitlesBitmap(getWidth(), getHeight());
        this.jniHelper.set(jniHelper);
        // Replays the stored style so that a newly installed helper does not start with its own
        // settings.
        onStyleChange(subtitlesRenderContext.overrideStyle);
    }

    /**
     * Send a new style to JNI.
     *
     * @param style New style to apply.
     */
    public void onStyleChange(SubtitlesStyle style) {
        // The style is stored even when no helper is set, so that setJNIHelper can replay it
        // later.
        subtitlesRenderContext.onStyleChange(style);
        SubtitleParserHelper jniHelper = this.jniHelper.get();

        if (jniHelper != null) {
            if (style != null) {
                // Auto flow is on only when the style does not disable it and the text is resized;
                // default scale without an explicit font size gives false.
                jniHelper.enableRenderAutoFlowText(!style.disableAutoFlowText && (style.fontScale != SubtitlesStyle.DEFAULT_FONT_SCALE || style.hasFontSize));
                jniHelper.enableRenderDrawOnCanvasArea(style.drawBeyondVideoArea);
                jniHelper.setRenderFontScale(style.fontScale);
                jniHelper.setRenderFontSize(style.fontSize, style.hasFontSize);
                jniHelper.setRenderBottomMargin(style.bottomMargin);
                jniHelper.setRenderTopMargin(style.topMargin);
                jniHelper.setRenderLeftMargin(style.leftMargin);
                jniHelper.setRenderRightMargin(style.rightMargin);
                jniHelper.setRenderForegroundColor(style.foregroundColor, style.hasForegroundColor);
                jniHelper.setRenderBackgroundColor(style.backgroundColor, style.hasBackgroundColor);
                jniHelper.setRenderEdgeColor(style.edgeColor, style.hasEdgeColor);
                jniHelper.setRenderEdgeThickness(style.edgeThickness, style.hasEdgeThickness);
                jniHelper.setRenderEdgeBlurRadius(style.edgeBlurRadius, style.hasEdgeBlurRadius);
                jniHelper.setRenderWindowColor(style.windowColor, style.hasWindowColor);
                jniHelper.setRenderRegionColor(style.regionColor, style.hasRegionColor);
                jniHelper.setRenderEdgeType(style.edgeType);
                jniHelper.setImageScalingMode(style.imageScalingMode);
            } else {
                // A null style resets every setting to the SubtitlesStyle defaults with all
                // has-flags false, and turns auto flow off.
                jniHelper.enableRenderAutoFlowText(false);
                jniHelper.enableRenderDrawOnCanvasArea(SubtitlesStyle.DEFAULT_DRAW_BEYOND_VIDEO_AREA);
                jniHelper.setRenderFontScale(SubtitlesStyle.DEFAULT_FONT_SCALE);
                jniHelper.setRenderFontSize(0, false);
                jniHelper.setRenderBottomMargin(SubtitlesStyle.DEFAULT_BOTTOM_MARGIN);
                jniHelper.setRenderTopMargin(SubtitlesStyle.DEFAULT_TOP_MARGIN);
                jniHelper.setRenderLeftMargin(SubtitlesStyle.DEFAULT_LEFT_MARGIN);
                jniHelper.setRenderRightMargin(SubtitlesStyle.DEFAULT_RIGHT_MARGIN);
                jniHelper.setRenderForegroundColor(SubtitlesStyle.DEFAULT_FOREGROUND_COLOR, false);
                jniHelper.setRenderBackgroundColor(SubtitlesStyle.DEFAULT_BACKGROUND_COLOR, false);
                jniHelper.setRenderEdgeColor(SubtitlesStyle.DEFAULT_EDGE_COLOR, false);
                jniHelper.setRenderEdgeThickness(SubtitlesStyle.DEFAULT_EDGE_THICKNESS, false);
                jniHelper.setRenderEdgeBlurRadius(SubtitlesStyle.DEFAULT_EDGE_BLUR_RADIUS, false);
                jniHelper.setRenderWindowColor(SubtitlesStyle.DEFAULT_WINDOW_COLOR, false);
                jniHelper.setRenderRegionColor(SubtitlesStyle.DEFAULT_REGION_COLOR, false);
                jniHelper.setRenderEdgeType(SubtitlesStyle.DEFAULT_EDGE_TYPE);
                jniHelper.setImageScalingMode(0);
            }
        }
    }

    /**
     * Enable debug rendering.
     *
     * @param debugRendering True if debug rendering is enabled, false otherwise.
     */
    public void setDebugRendering(boolean debugRendering) {
        SubtitleParserHelper jniHelper = this.jniHelper.get();

        if (jniHelper != null) {
            jniHelper.enableDebugRendering(debugRendering);
            // A redraw is requested only when a helper exists to apply the flag.
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        SubtitleParserHelper jniHelper = this.jniHelper.get();

        if (jniHelper != null) {
            canvas.save();
            // Shifts the output right by the left padding and up by the sum of the top and bottom
            // padding.
            canvas.translate(getPaddingLeft(), -(getPaddingTop() + getPaddingBottom()));

            // Recreates the bitmap if it was never created or was recycled by a size change.
            if (subtitlesBitmap == null || subtitlesBitmap.isRecycled()) {
                updateSubtitlesBitmap(getWidth(), getHeight());
            }

            // Clear the canvas in order to support transparent rendering.
            // Otherwise rendering transparent regions just draws upon previously drawn regions, resulting
            // in cumulative opacity values.
            subtitlesCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // The render context and the image pool both target the offscreen canvas before the
            // helper renders into it.
            subtitlesRenderContext.setCanvas(subtitlesCanvas);


            // With no image pool the helper does not render, so the cleared, fully transparent
            // bitmap is drawn.
            if (imagePool != null) {
                imagePool.setCanvas(subtitlesCanvas);
                jniHelper.render(subtitlesRenderContext, imagePool);
            }

            // The bitmap can still be missing or recycled when the view has a zero dimension.
            if (subtitlesBitmap != null && !subtitlesBitmap.isRecycled()) {
                canvas.drawBitmap(subtitlesBitmap, 0, 0, null);
            }
            canvas.restore();
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        // Refits the stored video dimensions to the new view size before the bitmap is resized.
        updateMeasuredDimensions();
        SubtitleParserHelper jniHelper = this.jniHelper.get();

        if (jniHelper != null) {
            updateSubtitlesBitmap(width, height);
        }
    }

    /**
     * Update subtitle renderer with new video dimensions, if available. Else last used dimensions are used.
     */
    private void updateMeasuredDimensions() {
        // With no video dimensions set yet, the render context keeps its previous values.
        if (videoDimensions == null) {
            return;
        }

        int w = videoDimensions.x;
        int h = videoDimensions.y;
        float videoAspectRatio = w / (float) h;

        float widthScale = getWidth() / (float) w;
        float heightScale = getHeight() / (float) h;
        // Dimensions only shrink to fit and are never enlarged. For example, a 1920x1080 video in
        // a 1280x1000 view gives scales 0.667 and 0.926, so w=1280 and h=(int)(1280/1.778)=720.
        if (widthScale < 1 || heightScale < 1) {
            if (widthScale < heightScale) {
                w = getWidth();
                h = (int) (w / videoAspectRatio);
            } else {
                h = getHeight();
                w = (int) (h * videoAspectRatio);
            }
            Log.d(TAG, "Adjusted dimensions: " + w + "x" + h);
        }
        // The render context receives the native video size when it fits, or the fitted size
        // otherwise.
        subtitlesRenderContext.setMeasuredVideoDimensions(w, h);
    }

    /**
     * Update subtitle renderer with new video dimensions. They take effect during subsequent drawing. Until then
     * the previous value is used.
     *
     * @param videoWidth  Width of the video.
     * @param videoHeight Height of the video.
     */
    public void setMeasuredVideoDimensions(int videoWidth, int videoHeight) {
        // Kept so that onSizeChanged can refit the same video to a new view size.
        videoDimensions = new Point(videoWidth, videoHeight);
        updateMeasuredDimensions();
    }

    private void updateSubtitlesBitmap(int width, int height) {
        // The bitmap is replaced only on a size change. With a zero dimension the recycled bitmap
        // stays in the field, and the isRecycled checks in onDraw detect it.
        if (subtitlesBitmap == null || subtitlesBitmap.getWidth() != width || subtitlesBitmap.getHeight() != height) {
            if (subtitlesBitmap != null) {
                subtitlesBitmap.recycle();
            }

            if (width > 0 && height > 0) {
                subtitlesBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                subtitlesCanvas = new Canvas(subtitlesBitmap);
            }
        }
    }

    public void parse(String type, String data, String language, long timeoutMs) throws Exception {
        // Each parse uses a new helper, which is installed only after parsing returns; if parsing
        // throws, the previous helper stays in use.
        SubtitleParserHelper jniHelper = new SubtitleParserHelper(Looper.getMainLooper(), null);

        // Parser type ids: 2 = TTML, 0 = WebVTT, 1 = any other text format
        if ("application/ttml+xml".equals(type)) {
            jniHelper.setType(2);
            jniHelper.parseString(data, language, timeoutMs);
        } else if ("text/vtt".equals(type)) {
            jniHelper.setType(0);
            jniHelper.parseString(data, language, timeoutMs);
        } else {
            jniHelper.setType(1);
            jniHelper.parseString(data, language, timeoutMs);
        }

        setJNIHelper(jniHelper);
    }

    public void parse(String type, byte[] data, String language, long timeoutMs) throws Exception {
        SubtitleParserHelper jniHelper = new SubtitleParserHelper(Looper.getMainLooper(), null);

        // For any other type the helper is installed without setType or parsing.
        if ("application/cea-608".equals(type)) {
            jniHelper.setType(3);
            jniHelper.parseByteArray(data, timeoutMs);
        }

        setJNIHelper(jniHelper);
    }

    /**
     * Moves the render model to the playback time and requests a redraw only when the helper
     * reports a change.
     */
    public void update(long currentTimeMs) {
        SubtitleParserHelper jniHelper = this.jniHelper.get();

        if (jniHelper != null) {
            if (jniHelper.updateRenderModel(currentTimeMs)) {
                // postInvalidate is used so that this call also works off the UI thread.
                postInvalidate();
            }
        }
    }

    /**
     * Set the image pool used for rendering embedded images.
     *
     * @param imagePool ImagePool used for obtaining Bitmaps for embedded images.
     */
    public void setImagePool(ImagePool imagePool) {
        // Takes effect on the next onDraw; a null pool stops the helper from rendering.
        this.imagePool = imagePool;
    }
}
