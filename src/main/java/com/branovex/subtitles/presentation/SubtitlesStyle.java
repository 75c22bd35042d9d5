/*
 * Holds an immutable set of subtitle rendering settings: colors, edge effect, typeface, font scale
 * and size, margins, image scaling mode and a draw-beyond-video flag. Most settings carry a
 * has-flag recording whether the value was supplied explicitly. The nested Builder starts from the
 * public static defaults and can copy an existing style or seed itself from the system captioning
 * settings through CaptioningManager, depending on the SDK level. Styles cross process or bundle
 * boundaries as Parcelables, so writeToParcel and the Parcel constructor must keep the same field
 * order. equals and hashCode cover the same fields, so styles can be compared or used as map keys.
 */
package com.branovex.subtitles.presentation;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.accessibility.CaptioningManager;
import android.view.accessibility.CaptioningManager.CaptionStyle;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Every instance field is final and is assigned only by the private constructor, which Builder.get
 * calls, or by the Parcel constructor, so a style cannot change after creation.
 */
@SuppressWarnings("deprecation")
public class SubtitlesStyle implements Parcelable {

    /**
     * These edge type values copy the CaptionStyle constants, so a system CaptionStyle.edgeType
     * can go straight into Builder.edgeType without translation.
     */
    public static final int EDGE_TYPE_NONE = CaptionStyle.EDGE_TYPE_NONE;

    public static final int EDGE_TYPE_OUTLINE = CaptionStyle.EDGE_TYPE_OUTLINE;

    public static final int EDGE_TYPE_DROP_SHADOW = CaptionStyle.EDGE_TYPE_DROP_SHADOW;

    public static final int EDGE_TYPE_RAISED = CaptionStyle.EDGE_TYPE_RAISED;

    public static final int EDGE_TYPE_DEPRESSED = CaptionStyle.EDGE_TYPE_DEPRESSED;

    /**
     * Source retention means lint checks this annotation at compile time only; nothing at runtime
     * rejects other int values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({EDGE_TYPE_NONE, EDGE_TYPE_OUTLINE,
        EDGE_TYPE_DROP_SHADOW, EDGE_TYPE_RAISED, EDGE_TYPE_DEPRESSED
    })
    public @interface EdgeType {
    }

    /**
     * Scaling modes are stored as plain ints, and Builder.imageScalingMode accepts any int without
     * checking it against these four values.
     */
    public static final int IMAGE_SCALE_FILL = 0;

    public static final int IMAGE_SCALE_WIDTH_BOTTOM = 1;

    public static final int IMAGE_SCALE_WIDTH_TOP = 2;

    public static final int IMAGE_SCALE_FIT = 3;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({IMAGE_SCALE_FILL, IMAGE_SCALE_WIDTH_BOTTOM,
        IMAGE_SCALE_WIDTH_TOP, IMAGE_SCALE_FIT
    })
    public @interface ImageScalingMode {
    }

    /**
     * All defaults except DEFAULT_IMAGE_SCALING_MODE are public and not final. Builder field
     * initializers read them each time a Builder is constructed, so reassigning one affects only
     * Builders created afterwards, not existing Builders or styles.
     */
    public static int DEFAULT_BACKGROUND_COLOR = Color.TRANSPARENT;
    public static Typeface DEFAULT_TYPEFACE = Typeface.DEFAULT;
    public static int DEFAULT_FOREGROUND_COLOR = Color.WHITE;
    public static int DEFAULT_WINDOW_COLOR = Color.TRANSPARENT;
    public static int DEFAULT_EDGE_COLOR = Color.TRANSPARENT;
    public static boolean DEFAULT_DRAW_BEYOND_VIDEO_AREA = false;
    public static final int DEFAULT_IMAGE_SCALING_MODE = IMAGE_SCALE_FILL;
    public static int DEFAULT_EDGE_TYPE = EDGE_TYPE_NONE;
    public static int DEFAULT_EDGE_THICKNESS = 2;
    public static int DEFAULT_EDGE_BLUR_RADIUS = 0;
    public static float DEFAULT_FONT_SCALE = 1.f;
    public static int DEFAULT_REGION_COLOR = Color.TRANSPARENT;

    public static int DEFAULT_BOTTOM_MARGIN = 0;
    public static int DEFAULT_TOP_MARGIN = 0;
    public static int DEFAULT_LEFT_MARGIN = 0;
    public static int DEFAULT_RIGHT_MARGIN = 0;

    public final int edgeColor;
    public final int edgeType;
    public final int foregroundColor;
    public final int backgroundColor;
    public final int windowColor;
    public final Typeface typeface;
    public final float fontScale;
    /**
     * fontSize starts at 0 in the Builder with hasFontSize false; fontScale is a separate value
     * that the Builder keeps above zero.
     */
    public final int fontSize;
    /**
     * Each has-flag is set by the same Builder setter call as its paired value, but the two are
     * independent: a caller may pass a real value with false or a default with true, so the flag
     * must be read instead of being inferred from the value.
     */
    public final boolean hasFontSize;
    public final boolean disableAutoFlowText;
    public final boolean hasForegroundColor;
    public final boolean hasBackgroundColor;
    public final boolean hasWindowColor;
    public final boolean hasEdgeColor;
    public final boolean hasEdgeType;
    public final boolean hasEdgeThickness;
    public final boolean hasEdgeBlurRadius;
    public final boolean hasTypeface;
    public final boolean hasRegionColor;
    public final int bottomMargin;
    public final int topMargin;
    public final int leftMargin;
    public final int rightMargin;
    public final int edgeThickness;
    public final int edgeBlurRadius;
    public final int regionColor;
    public final boolean drawBeyondVideoArea;
    public final int imageScalingMode;

    /**
     * Positional list of 28 arguments, called only from Builder.get. The margins come in bottom,
     * top, left, right order, and get must match that order, because swapping two int arguments
     * would still compile.
     */
    private SubtitlesStyle(int foregroundColor, int backgroundColor, int windowColor, int edgeColor, int regionColor,
                           int edgeThickness, int edgeBlurRadius, @EdgeType int edgeType,
                           Typeface typeface, float fontScale, int fontSize, boolean hasFontSize, boolean disableAutoFlowText,
                           boolean hasForegroundColor, boolean hasBackgroundColor, boolean hasWindowColor,
                           boolean hasEdgeColor, boolean hasEdgeType, boolean hasEdgeThickness, boolean hasEdgeBlurRadius,
                           boolean hasTypeface, boolean hasRegionColor, int bottomMargin, int topMargin, int leftMargin,
                           int rightMargin, boolean drawBeyondVideoArea, int imageScalingMode) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.windowColor = windowColor;
        this.edgeColor = edgeColor;
        this.regionColor = regionColor;
        this.edgeThickness = edgeThickness;
        this.edgeBlurRadius = edgeBlurRadius;
        this.edgeType = edgeType;
        this.typeface = typeface;
        this.fontScale = fontScale;
        this.fontSize = fontSize;
        this.hasFontSize = hasFontSize;
        this.disableAutoFlowText = disableAutoFlowText;
        this.hasForegroundColor = hasForegroundColor;
        this.hasBackgroundColor = hasBackgroundColor;
        this.hasWindowColor = hasWindowColor;
        this.hasEdgeColor = hasEdgeColor;
        this.hasEdgeType = hasEdgeType;
        this.hasEdgeThickness = hasEdgeThickness;
        this.hasEdgeBlurRadius = hasEdgeBlurRadius;
        this.hasTypeface = hasTypeface;
        this.hasRegionColor = hasRegionColor;
        this.bottomMargin = bottomMargin;
        this.topMargin = topMargin;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        this.drawBeyondVideoArea = drawBeyondVideoArea;
        this.imageScalingMode = imageScalingMode;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change to one method
     * must be mirrored in the other. Each boolean occupies one byte, and any nonzero byte reads as
     * true.
     */
    protected SubtitlesStyle(Parcel in) {
        foregroundColor = in.readInt();
        backgroundColor = in.readInt();
        windowColor = in.readInt();
        edgeColor = in.readInt();
        regionColor = in.readInt();
        edgeType = in.readInt();
        edgeThickness = in.readInt();
        edgeBlurRadius = in.readInt();
        // Only the typeface's style int was written, so this rebuilds a typeface from the default
        // family with that style. hasTypeface is restored separately from its own byte.
        typeface = Typeface.create((Typeface)null, in.readInt());
        fontScale = in.readFloat();
        fontSize = in.readInt();
        hasFontSize = in.readByte() != 0;
        disableAutoFlowText = in.readByte() != 0;
        hasForegroundColor = in.readByte() != 0;
        hasBackgroundColor = in.readByte() != 0;
        hasWindowColor = in.readByte() != 0;
        hasEdgeColor = in.readByte() != 0;
        hasEdgeType = in.readByte() != 0;
        hasEdgeThickness = in.readByte() != 0;
        hasEdgeBlurRadius = in.readByte() != 0;
        hasTypeface = in.readByte() != 0;
        hasRegionColor = in.readByte() != 0;
        bottomMargin = in.readInt();
        topMargin = in.readInt();
        leftMargin = in.readInt();
        rightMargin = in.readInt();
        // imageScalingMode is read before drawBeyondVideoArea to match the order at the end of
        // writeToParcel.
        imageScalingMode = in.readInt();
        drawBeyondVideoArea = in.readByte() != 0;
    }

    /**
     * Layout: eight ints (five colors, edge type, thickness, blur radius), the typeface style int,
     * the font scale float, the font size int, eleven flag bytes, four margin ints, the scaling
     * mode int and one final byte. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(foregroundColor);
        dest.writeInt(backgroundColor);
        dest.writeInt(windowColor);
        dest.writeInt(edgeColor);
        dest.writeInt(regionColor);
        dest.writeInt(edgeType);
        dest.writeInt(edgeThickness);
        dest.writeInt(edgeBlurRadius);
        // typeface is non-null here: Builder.typeface replaces null with DEFAULT_TYPEFACE, and the
        // Parcel constructor gets its value from Typeface.create.
        dest.writeInt(typeface.getStyle());
        dest.writeFloat(fontScale);
        dest.writeInt(fontSize);
        dest.writeByte((byte) (hasFontSize ? 1 : 0));
        dest.writeByte((byte) (disableAutoFlowText ? 1 : 0));
        dest.writeByte((byte) (hasForegroundColor ? 1 : 0));
        dest.writeByte((byte) (hasBackgroundColor ? 1 : 0));
        dest.writeByte((byte) (hasWindowColor ? 1 : 0));
        dest.writeByte((byte) (hasEdgeColor ? 1 : 0));
        dest.writeByte((byte) (hasEdgeType ? 1 : 0));
        dest.writeByte((byte) (hasEdgeThickness ? 1 : 0));
        dest.writeByte((byte) (hasEdgeBlurRadius ? 1 : 0));
        dest.writeByte((byte) (hasTypeface ? 1 : 0));
        dest.writeByte((byte) (hasRegionColor ? 1 : 0));
        dest.writeInt(bottomMargin);
        dest.writeInt(topMargin);
        dest.writeInt(leftMargin);
        dest.writeInt(rightMargin);
        dest.writeInt(imageScalingMode);
        dest.writeByte((byte) (drawBeyondVideoArea ? 1 : 0));
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must be a public static field named CREATOR, because the Android Parcel machinery looks it
     * up by that name when unparceling; newArray returns an array of nulls.
     */
    public static final Creator<SubtitlesStyle> CREATOR = new Creator<SubtitlesStyle>() {
        @Override
        public SubtitlesStyle createFromParcel(Parcel in) {
            return new SubtitlesStyle(in);
        }

        @Override
        public SubtitlesStyle[] newArray(int size) {
            return new SubtitlesStyle[size];
        }
    };

    /**
     * Requires the exact same runtime class, then compares every field. fontScale goes through
     * Float.compare, so NaN equals NaN while 0.0f and -0.0f differ. typeface is compared last with
     * equals, which depends on it being non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SubtitlesStyle that = (SubtitlesStyle) o;
        if (foregroundColor != that.foregroundColor) return false;
        if (backgroundColor != that.backgroundColor) return false;
        if (windowColor != that.windowColor) return false;
        if (edgeColor != that.edgeColor) return false;
        if (regionColor != that.regionColor) return false;
        if (edgeType != that.edgeType) return false;
        if (edgeThickness != that.edgeThickness) return false;
        if (edgeBlurRadius != that.edgeBlurRadius) return false;
        if (Float.compare(that.fontScale, fontScale) != 0) return false;
        if (fontSize != that.fontSize) return false;
        if (hasFontSize != that.hasFontSize) return false;
        if (disableAutoFlowText != that.disableAutoFlowText) return false;
        if (hasForegroundColor != that.hasForegroundColor) return false;
        if (hasBackgroundColor != that.hasBackgroundColor) return false;
        if (hasWindowColor != that.hasWindowColor) return false;
        if (hasEdgeColor != that.hasEdgeColor) return false;
        if (hasEdgeType != that.hasEdgeType) return false;
        if (hasEdgeThickness != that.hasEdgeThickness) return false;
        if (hasEdgeBlurRadius != that.hasEdgeBlurRadius) return false;
        if (hasTypeface != that.hasTypeface) return false;
        if (hasRegionColor != that.hasRegionColor) return false;
        if (bottomMargin != that.bottomMargin) return false;
        if (topMargin != that.topMargin) return false;
        if (leftMargin != that.leftMargin) return false;
        if (rightMargin != that.rightMargin) return false;
        if (imageScalingMode != that.imageScalingMode) return false;
        if (drawBeyondVideoArea != that.drawBeyondVideoArea) return false;
        return typeface.equals(that.typeface);
    }

    /**
     * Folds the same fields that equals compares with the usual 31 multiplier, so equal styles
     * always get equal hashes; each boolean contributes 1 or 0.
     */
    @Override
    public int hashCode() {
        int result = foregroundColor;
        result = 31 * result + backgroundColor;
        result = 31 * result + windowColor;
        result = 31 * result + edgeColor;
        result = 31 * result + regionColor;
        result = 31 * result + edgeType;
        result = 31 * result + edgeThickness;
        result = 31 * result + edgeBlurRadius;
        result = 31 * result + typeface.hashCode();
        // Both +0.0f and -0.0f compare equal to +0.0f under !=, so either zero adds 0 here, while
        // every other value adds its raw int bits.
        result = 31 * result + (fontScale != +0.0f ? Float.floatToIntBits(fontScale) : 0);
        result = 31 * result + fontSize;
        result = 31 * result + (hasFontSize ? 1 : 0);
        result = 31 * result + (disableAutoFlowText ? 1 : 0);
        result = 31 * result + (hasForegroundColor ? 1 : 0);
        result = 31 * result + (hasBackgroundColor ? 1 : 0);
        result = 31 * result + (hasWindowColor ? 1 : 0);
        result = 31 * result + (hasEdgeColor ? 1 : 0);
        result = 31 * result + (hasEdgeType ? 1 : 0);
        result = 31 * result + (hasEdgeThickness ? 1 : 0);
        result = 31 * result + (hasEdgeBlurRadius ? 1 : 0);
        result = 31 * result + (hasTypeface ? 1 : 0);
        result = 31 * result + (hasRegionColor ? 1 : 0);
        result = 31 * result + bottomMargin;
        result = 31 * result + topMargin;
        result = 31 * result + leftMargin;
        result = 31 * result + rightMargin;
        result = 31 * result + imageScalingMode;
        result = 31 * result + (drawBeyondVideoArea ? 1 : 0);
        return result;
    }

    /**
     * The constructor is private, so a Builder comes only from one of the create methods. Setters
     * change this Builder and return it for chaining, and each call to get returns a new style
     * from the current values, so one Builder can produce several styles.
     */
    public static class Builder {
        private Builder() {
        }

        private int foregroundColor = DEFAULT_FOREGROUND_COLOR;
        private int backgroundColor = DEFAULT_BACKGROUND_COLOR;
        private int windowColor = DEFAULT_WINDOW_COLOR;
        private int edgeColor = DEFAULT_EDGE_COLOR;
        private int regionColor = DEFAULT_REGION_COLOR;
        private int edgeThickness = DEFAULT_EDGE_THICKNESS;
        private int edgeBlurRadius = DEFAULT_EDGE_BLUR_RADIUS;
        @EdgeType
        private int edgeType = DEFAULT_EDGE_TYPE;
        private int fontSize;
        private boolean disableAutoFlowText = false;
        private float fontScale = DEFAULT_FONT_SCALE;
        private Typeface typeface = DEFAULT_TYPEFACE;
        private boolean hasFontSize;
        private boolean hasForegroundColor;
        private boolean hasBackgroundColor;
        private boolean hasWindowColor;
        private boolean hasEdgeColor;
        private boolean hasEdgeType;
        private boolean hasEdgeBlurRadius;
        private boolean hasEdgeThickness;
        private boolean hasTypeface;
        private boolean hasRegionColor;

        /**
         * Margins, drawBeyondVideoArea and imageScalingMode have no has-flag. The style copies
         * them unconditionally.
         */
        private int topMarginPx = DEFAULT_TOP_MARGIN;
        private int bottomMarginPx = DEFAULT_BOTTOM_MARGIN;
        private int leftMarginPx = DEFAULT_LEFT_MARGIN;
        private int rightMarginPx = DEFAULT_RIGHT_MARGIN;
        private boolean drawBeyondVideoArea = DEFAULT_DRAW_BEYOND_VIDEO_AREA;
        private int imageScalingMode = IMAGE_SCALE_FILL;

        /**
         * Keeps the current alpha of foregroundColor and takes only the RGB of the argument.
         * Example: the default white 0xFFFFFFFF combined with 0x00FF0000 gives 0xFFFF0000, because
         * the argument's alpha is discarded.
         */
        public Builder foregroundColorRGB(@ColorInt int color, boolean hasForegroundColor) {
            int a = Color.alpha(foregroundColor);
            return foregroundColor(Color.argb(a, Color.red(color), Color.green(color), Color.blue(color)), hasForegroundColor);
        }

        /**
         * The background default is transparent with alpha 0, so backgroundColorRGB(Color.BLACK,
         * true) still yields 0x00000000 until backgroundOpacity sets an alpha. Calling opacity
         * before or after works, because each call keeps the part the other one set.
         */
        public Builder backgroundColorRGB(@ColorInt int color, boolean hasBackgroundColor) {
            int a = Color.alpha(backgroundColor);
            return backgroundColor(Color.argb(a, Color.red(color), Color.green(color), Color.blue(color)), hasBackgroundColor);
        }

        public Builder windowColorRGB(@ColorInt int color, boolean hasWindowColor) {
            int a = Color.alpha(windowColor);
            return windowColor(Color.argb(a, Color.red(color), Color.green(color), Color.blue(color)), hasWindowColor);
        }

        /**
         * Changes only the alpha of regionColor and leaves hasRegionColor as it was; the other
         * opacity setters likewise never touch their has-flags.
         */
        public Builder regionOpacity(float percent) {
            regionColor = applyOpacity(percent, regionColor);
            return this;
        }

        public Builder edgeColorRGB(@ColorInt int color, boolean hasEdgeColor) {
            int a = Color.alpha(edgeColor);
            return edgeColor(Color.argb(a, Color.red(color), Color.green(color), Color.blue(color)), hasEdgeColor);
        }

        /**
         * A negative type, which the platform can report for an unset edge style, resets the type
         * to EDGE_TYPE_NONE and clears the flag, whatever hasEdgeType says.
         */
        public Builder edgeType(@EdgeType int edgeType, boolean hasEdgeType) {
            if (edgeType >= 0) {
                this.edgeType = edgeType;
                this.hasEdgeType = hasEdgeType;
            } else {
                this.edgeType = DEFAULT_EDGE_TYPE;
                this.hasEdgeType = false;
            }
            return this;
        }

        /**
         * Zero or negative scales become DEFAULT_FONT_SCALE: 0 stores 1.0, while 1.5 is kept as it
         * is.
         */
        public Builder fontScale(float fontScale) {
            this.fontScale = fontScale <= 0 ? DEFAULT_FONT_SCALE : fontScale;
            return this;
        }

        /**
         * The flag is derived rather than passed: null, or a typeface equal to DEFAULT_TYPEFACE,
         * leaves hasTypeface false, so the field is never null.
         */
        public Builder typeface(Typeface typeface) {
            if (typeface == null) {
                this.typeface = DEFAULT_TYPEFACE;
                this.hasTypeface = false;
            } else {
                this.typeface = typeface;
                this.hasTypeface = !typeface.equals(DEFAULT_TYPEFACE);
            }
            return this;
        }

        public Builder foregroundOpacity(float percent) {
            foregroundColor = applyOpacity(percent, foregroundColor);
            return this;
        }

        public Builder backgroundOpacity(float percent) {
            backgroundColor = applyOpacity(percent, backgroundColor);
            return this;
        }

        public Builder windowOpacity(float percent) {
            windowColor = applyOpacity(percent, windowColor);
            return this;
        }

        /**
         * Accepts 0 to 1 inclusive and throws IllegalArgumentException otherwise, before any field
         * is assigned, so the Builder stays unchanged. Alpha is truncated: 0.5 gives (int) 127.5 =
         * 127, 1 gives 255 and 0 gives 0. RGB is kept.
         */
        private int applyOpacity(float percent, int color) {
            if (percent < 0 || percent > 1) {
                throw new IllegalArgumentException("Opacity value needs to be 0 <= value <= 1. A value of " + percent + " is not supported");
            }
            int alpha = (int) (percent * 255);
            return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
        }

        /**
         * The margin fields are passed in bottom, top, left, right order to match the
         * constructor's parameters.
         */
        public SubtitlesStyle get() {
            return new SubtitlesStyle(foregroundColor, backgroundColor, windowColor, edgeColor, regionColor,
                edgeThickness, edgeBlurRadius, edgeType, typeface, fontScale,
                fontSize, hasFontSize, disableAutoFlowText,
                hasForegroundColor, hasBackgroundColor, hasWindowColor,
                hasEdgeColor, hasEdgeType, hasEdgeThickness, hasEdgeBlurRadius,
                hasTypeface, hasRegionColor, bottomMarginPx, topMarginPx, leftMarginPx,
                rightMarginPx, drawBeyondVideoArea, imageScalingMode);
        }

        /**
         * API 21 and above reads the full system caption style. API 19 and 20, where KITKAT_WATCH
         * is 20, use the reduced reader. Older versions, or applySystemDefaults false, get a
         * Builder holding only the static defaults.
         */
        public static Builder create(final Context context, boolean applySystemDefaults) {
            if (applySystemDefaults && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return createFromSystemSettingsV21(context);
            } else if (applySystemDefaults && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                return createFromSystemSettingsV19(context);
            } else {
                return new Builder();
            }
        }

        /**
         * Copies every field through the public setters, so the setters' rules apply again. A
         * negative edgeType or a non-positive fontScale is reset, and hasTypeface is recomputed
         * from the typeface instead of being copied.
         */
        public static Builder create(final SubtitlesStyle styleIn) {
            return new Builder()
                .foregroundColor(styleIn.foregroundColor, styleIn.hasForegroundColor)
                .backgroundColor(styleIn.backgroundColor, styleIn.hasBackgroundColor)
                .windowColor(styleIn.windowColor, styleIn.hasWindowColor)
                .edgeColor(styleIn.edgeColor, styleIn.hasEdgeColor)
                .regionColor(styleIn.regionColor, styleIn.hasRegionColor)
                .edgeThickness(styleIn.edgeThickness, styleIn.hasEdgeThickness)
                .edgeBlurRadius(styleIn.edgeBlurRadius, styleIn.hasEdgeBlurRadius)
                .edgeType(styleIn.edgeType, styleIn.hasEdgeType)
                .fontScale(styleIn.fontScale)
                .fontSize(styleIn.fontSize, styleIn.hasFontSize)
                .typeface(styleIn.typeface)
                .disableAutoFlowText(styleIn.disableAutoFlowText)
                .bottomMargin(styleIn.bottomMargin)
                .topMargin(styleIn.topMargin)
                .leftMargin(styleIn.leftMargin)
                .rightMargin(styleIn.rightMargin)
                .drawBeyondVideoArea(styleIn.drawBeyondVideoArea)
                .imageScalingMode(styleIn.imageScalingMode);
        }

        /**
         * Sets every has-flag it touches to true and does not call the CaptionStyle has-methods
         * that the API 21 path uses. Window color is not read, so it stays at its default with
         * hasWindowColor false.
         */
        @TargetApi(Build.VERSION_CODES.KITKAT)
        @SuppressWarnings("ConstantConditions")
        private static Builder createFromSystemSettingsV19(final Context context) {
            CaptioningManager captioningManager =
                (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
            CaptionStyle userStyle = captioningManager.getUserStyle();
            return new Builder()
                .fontScale(captioningManager.getFontScale())
                .typeface(userStyle.getTypeface())
                .edgeType(userStyle.edgeType, true)
                .edgeColor(userStyle.edgeColor, true)
                .backgroundColor(userStyle.backgroundColor, true)
                .foregroundColor(userStyle.foregroundColor, true);
        }

        /**
         * Takes each flag from the matching CaptionStyle has-method, so settings the user left
         * unset arrive with false flags. The window color is included here but not in the API 19
         * path.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @SuppressWarnings("ConstantConditions")
        private static Builder createFromSystemSettingsV21(final Context context) {
            CaptioningManager captioningManager =
                (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
            CaptionStyle userStyle = captioningManager.getUserStyle();
            return new Builder()
                .fontScale(captioningManager.getFontScale())
                .typeface(userStyle.getTypeface())
                .edgeType(userStyle.edgeType, userStyle.hasEdgeType())
                .edgeColor(userStyle.edgeColor, userStyle.hasEdgeColor())
                .backgroundColor(userStyle.backgroundColor, userStyle.hasBackgroundColor())
                .foregroundColor(userStyle.foregroundColor, userStyle.hasForegroundColor())
                .windowColor(userStyle.windowColor, userStyle.hasWindowColor());
        }

        /**
         * Like the other two-argument setters below, this stores the value and flag exactly as
         * given, unlike the normalizing edgeType, fontScale and typeface setters.
         */
        public Builder backgroundColor(int backgroundColor, boolean hasBackgroundColor) {
            this.backgroundColor = backgroundColor;
            this.hasBackgroundColor = hasBackgroundColor;
            return this;
        }

        /**
         * Any int is accepted, including negative values; the four margin setters do no range
         * checks.
         */
        public Builder bottomMargin(int bottomMarginPx) {
            this.bottomMarginPx = bottomMarginPx;
            return this;
        }

        public Builder disableAutoFlowText(boolean disableAutoFlowText) {
            this.disableAutoFlowText = disableAutoFlowText;
            return this;
        }

        public Builder drawBeyondVideoArea(boolean drawBeyondVideoArea) {
            this.drawBeyondVideoArea = drawBeyondVideoArea;
            return this;
        }

        public Builder edgeBlurRadius(int edgeBlurRadius, boolean hasEdgeBlurRadius) {
            this.edgeBlurRadius = edgeBlurRadius;
            this.hasEdgeBlurRadius = hasEdgeBlurRadius;
            return this;
        }

        public Builder edgeColor(int edgeColor, boolean hasEdgeColor) {
            this.edgeColor = edgeColor;
            this.hasEdgeColor = hasEdgeColor;
            return this;
        }

        public Builder edgeThickness(int edgeThickness, boolean hasEdgeThickness) {
            this.edgeThickness = edgeThickness;
            this.hasEdgeThickness = hasEdgeThickness;
            return this;
        }

        public Builder fontSize(int fontSize, boolean hasFontSize) {
            this.fontSize = fontSize;
            this.hasFontSize = hasFontSize;
            return this;
        }

        public Builder foregroundColor(int foregroundColor, boolean hasForegroundColor) {
            this.foregroundColor = foregroundColor;
            this.hasForegroundColor = hasForegroundColor;
            return this;
        }

        /**
         * Stores the int without checking it against the IMAGE_SCALE constants.
         */
        public Builder imageScalingMode(int imageScalingMode) {
            this.imageScalingMode = imageScalingMode;
            return this;
        }

        public Builder leftMargin(int leftMarginPx) {
            this.leftMarginPx = leftMarginPx;
            return this;
        }

        public Builder regionColor(int regionColor, boolean hasRegionColor) {
            this.regionColor = regionColor;
            this.hasRegionColor = hasRegionColor;
            return this;
        }

        public Builder rightMargin(int rightMarginPx) {
            this.rightMarginPx = rightMarginPx;
            return this;
        }

        public Builder topMargin(int topMarginPx) {
            this.topMarginPx = topMarginPx;
            return this;
        }

        public Builder windowColor(int windowColor, boolean hasWindowColor) {
            this.windowColor = windowColor;
            this.hasWindowColor = hasWindowColor;
            return this;
        }
    }
}
