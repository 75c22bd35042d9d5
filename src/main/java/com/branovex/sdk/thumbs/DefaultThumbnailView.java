package com.branovex.sdk.thumbs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the thumbnail of a position over the player: the callback places it (fills the
 * bounds rect in this view's coordinates), the view draws it there with an optional border.
 */
public class DefaultThumbnailView extends View {

    public interface Callback {
        /**
         * @param bounds    to fill with where the thumbnail goes.
         * @param thumbnail the thumbnail.
         * @param isHighRes whether it is the thumbnail of the requested position (not a neighbour shown meanwhile).
         */
        void onThumbnailAvailable(Rect bounds, Bitmap thumbnail, boolean isHighRes);
    }

    private final Rect bounds = new Rect();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private ThumbnailProvider provider;
    private Bitmap thumbnail;
    private Paint borderPaint;
    private long requestedPositionUs = -1;

    public DefaultThumbnailView(Context context) {
        super(context);
        setId(ThumbsPlugin.PRESTO_DEFAULT_THUMBNAIL_VIEW);
    }

    public DefaultThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setThumbnailProvider(ThumbnailProvider provider) {
        this.provider = provider;
    }

    public void setBorderPaint(Paint paint) {
        this.borderPaint = paint;
        invalidate();
    }

    /**
     * Requests the thumbnail of {@code positionUs} and shows it once loaded.
     */
    public void show(final long positionUs, final Callback callback, int thumbnailIndex) {
        requestedPositionUs = positionUs;
        if (provider == null) {
            return;
        }
        provider.getThumbnail(positionUs, new ThumbnailProvider.Callback() {
            @Override
            public void onThumbnailLoaded(long requestUs, long actualPositionUs, Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                if (callback != null) {
                    callback.onThumbnailAvailable(bounds, bitmap, requestUs == requestedPositionUs);
                }
                if (bounds.isEmpty()) {
                    bounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                }
                thumbnail = bitmap;
                invalidate();
            }
        }, thumbnailIndex);
    }

    public void clear() {
        thumbnail = null;
        requestedPositionUs = -1;
        bounds.setEmpty();
        if (provider != null) {
            provider.cancelPendingRequests();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (thumbnail != null && !bounds.isEmpty()) {
            canvas.drawBitmap(thumbnail, null, bounds, bitmapPaint);
            if (borderPaint != null) {
                canvas.drawRect(bounds, borderPaint);
            }
        }
    }
}
