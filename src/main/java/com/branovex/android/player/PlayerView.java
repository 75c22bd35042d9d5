/*
 * Hosts the video output inside a FrameLayout. An inner container, sized by measureSize, holds
 * either a SurfaceView or a TextureView chosen from the surface attribute. During construction,
 * plugin components are asked in ascending elevation order to attach their views. createSurface
 * builds the surface view, and its holder or texture callbacks store the resulting Surface in the
 * shared surface field and forward it to the current PlayerController; removeSurface detaches and
 * releases it. setPlayerController wires a controller to this view, including a listener whose
 * video-size events update videoAspectRatio and trigger relayout. Detaching from the window
 * destroys the lifecycle delegate if one was created.
 */
package com.branovex.android.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.branovex.android.PlayerSDK;
import com.branovex.android.player.PlayerViewPlugin.PlayerViewComponent;
import com.branovex.sdk.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

/**
 * View that renders the video
 */
@SuppressLint("ViewConstructor")
public class PlayerView extends FrameLayout implements IPlayerView {

    /**
     * Values for setScalingMode. measureSize letterboxes the container for FIT, enlarges it past
     * the view bounds for CROP, and keeps the measured size for STRETCH.
     */
    public static final int SCALING_MODE_FIT = 0;
    public static final int SCALING_MODE_CROP = 1;
    public static final int SCALING_MODE_STRETCH = 2;
    /**
     * Values for the surface attribute and setSurfaceType; they select which view createSurface
     * adds to the container.
     */
    public static final int SURFACE_SURFACE_VIEW = 0;
    public static final int SURFACE_TEXTURE_VIEW = 1;
    private static final String TAG = "PlayerView";
    /**
     * Aspect ratio deformations up to this amount (as a fraction of current
     * display aspect ratio) will be ignored and hence will not result in the
     * video being scaled.
     */
    private static final float MAX_ASPECT_RATIO_DEFORMATION_FRACTION = 0.01F;
    protected PlayerController playerController;
    protected FrameLayout videoContainer;
    /**
     * Current output Surface. It is set by createSurfaceView or by the holder or texture
     * callbacks, cleared on destruction or in removeSurface, and handed to any controller assigned
     * later.
     */
    protected Surface surface;
    /**
     * The SurfaceView or TextureView inside videoContainer. It is null until createSurface runs
     * and again after removeSurface, and createSurface relies on that null to build at most one
     * surface at a time.
     */
    protected View surfaceView;
    private PlayerViewPluginProxy playerViewPluginProxy;
    /**
     * Views returned by plugins in elevation order. They are registered with each controller by
     * view id and read back by getComponentView. init fills the list, so it stays null in edit
     * mode.
     */
    private List<View> componentViews;
    private PlayerViewLifecycleDelegate lifecycleDelegate;
    /**
     * This flag controls if analytics should be disabled
     */
    private boolean disableAnalytics;

    /**
     * The width / height ratio of the media being displayed in the view. This must be calculated according to
     * SAR (sample aspect ratio)
     */
    private float videoAspectRatio;

    private int scalingMode = SCALING_MODE_FIT;
    private int surfaceType = SURFACE_SURFACE_VIEW;
    /**
     * When true, measureSize returns 0x0, so the container collapses instead of changing view
     * visibility.
     */
    private boolean surfaceHidden;

    /**
     * Turns player video-size events into the display aspect ratio used by measureSize.
     */
    private final AbstractPlayerListener videoSizeChangeListener = new AbstractPlayerListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
            // Applies the pixel aspect ratio to the width. For example, 720x576 with a ratio of
            // 16/15 gives 768/576, about 1.333. A zero height maps to 1 to avoid dividing by zero.
            setAspectRatio(height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
        }
    };

    public PlayerView(final Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fills the parent by default; a layout inflater may replace these params.
        setLayoutParams(new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        parseAttributeSet(context, attrs);
        // The inner container measures normally first, then remeasures at the exact size from
        // measureSize, and is centred by the gravity given in addView.
        videoContainer = new FrameLayout(context, null, 0) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int width = getMeasuredWidth();
                int height = getMeasuredHeight();

                Pair<Integer, Integer> measure = measureSize(width, height);
                if (width != measure.first || height != measure.second) {
                    // Remeasures only when the size must change, which avoids a redundant second
                    // pass.
                    super.onMeasure(MeasureSpec.makeMeasureSpec(measure.first, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measure.second, MeasureSpec.EXACTLY));
                }
                // Only show the video container once the aspect ratio is known
                if (videoAspectRatio != 0 && videoContainer.getVisibility() == INVISIBLE) {
                    videoContainer.setVisibility(VISIBLE);
                }
            }
        };
        // Index 0 keeps the container as the first child, so views added afterwards draw over the
        // video.
        addView(videoContainer, 0, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, Gravity.CENTER));
        // Plugin lookup and attachment are skipped in the layout editor preview.
        if (!isInEditMode()) {
            init();
        }
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr, boolean enableAnalytics) {
        this(context, attrs, defStyleAttr);
        // The flag is only passed to a controller inside setPlayerController, so it affects
        // controllers assigned after construction.
        disableAnalytics = !enableAnalytics;
    }

    /**
     * Builds the plugin map, orders the components by elevation and collects every view they
     * return into componentViews.
     */
    private void init() {
        createPlayerViewPluginProxy();
        componentViews = new LinkedList<View>();
        List<PlayerViewComponent> viewComponents = new ArrayList<PlayerViewComponent>(playerViewPluginProxy.getPlugins().values());
        Collections.sort(viewComponents, new Comparator<PlayerViewComponent>() {
            @Override
            public int compare(PlayerViewComponent lhs, PlayerViewComponent rhs) {
                // Sorts ascending by subtraction, so subtitles (0) attach before thumbnails (100),
                // which attach before the debug view (1000).
                return lhs.getViewElevation() - rhs.getViewElevation();
            }
        });
        for (PlayerViewComponent component : viewComponents) {
            componentViews.addAll(component.attachToPlayerView(this));
        }
    }

    /**
     * Hides the container until a video size is known; the container's onMeasure shows it again
     * once videoAspectRatio becomes non-zero.
     */
    private void onSurfaceAvailable() {
        if (videoAspectRatio == 0) {
            videoContainer.setVisibility(INVISIBLE);
        }
    }

    private void parseAttributeSet(Context context, AttributeSet attrs) {
        Resources.Theme theme = context.getTheme();
        // Reads the surface attribute, defaulting to SurfaceView; the TypedArray is recycled in
        // finally even if reading fails.
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.PlayerView, 0, 0);
        try {
            surfaceType = a.getInt(R.styleable.PlayerView_surface, SURFACE_SURFACE_VIEW);
        } finally {
            a.recycle();
        }
    }

    void createPlayerViewPluginProxy() {
        // Created once per view; later calls keep the existing proxy.
        if (playerViewPluginProxy == null) {
            playerViewPluginProxy = PlayerViewPluginProxy.create();
        }
    }

    /**
     * The Surface is not made here; onSurfaceTextureAvailable wraps the texture once it exists.
     */
    private void createTextureView() {
        TextureView textureView = new TextureView(getContext(), null);
        textureView.setSurfaceTextureListener(textureListener);
        videoContainer.setVisibility(VISIBLE);
        videoContainer.addView(textureView, 0, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, Gravity.CENTER));
        surfaceView = textureView;
    }

    /**
     * Unlike the texture path, the holder's Surface is stored immediately, so surface can be
     * non-null before surfaceCreated fires.
     */
    private void createSurfaceView() {
        SurfaceView surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(surfaceHolderCallback);
        videoContainer.addView(surfaceView, 0, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, Gravity.CENTER));
        if (!isInEditMode()) {
            // A secure SurfaceView keeps its content out of screenshots and non-secure displays
            // unless the SDK flag turns this off.
            surfaceView.setSecure(!PlayerSDK.SECURE_SURFACE_VIEW_DISABLED);
        }
        this.surfaceView = surfaceView;
        surface = surfaceView.getHolder().getSurface();
    }

    private void setAspectRatio(float videoAspectRatio) {
        // Requests a relayout only on a real change; the request reaches the container, whose
        // onMeasure applies the new ratio.
        if (this.videoAspectRatio != videoAspectRatio) {
            this.videoAspectRatio = videoAspectRatio;
            if (surfaceView != null) {
                surfaceView.requestLayout();
            }
        }
    }

    /**
     * Returns the container size for the current ratio and mode, keeping the input size when no
     * constraint applies.
     */
    public Pair<Integer, Integer> measureSize(int originalWidth, int originalHeight) {
        if (surfaceHidden) {
            return Pair.create(0, 0);
        }
        if (videoAspectRatio == 0 || scalingMode == SCALING_MODE_STRETCH) {
            // Either aspect ratio is not set or stretch is enabled. In the latter case there is
            // no point in applying any aspect ratio constraints when laying out the SurfaceView.
            return Pair.create(originalWidth, originalHeight);
        }
        // Float division; the next line gives the relative mismatch between the video and view
        // ratios.
        float viewAspectRatio = (float) originalWidth / originalHeight;
        float aspectDeformation = videoAspectRatio / viewAspectRatio - 1;
        // Mismatches within 1% are ignored. For example, 1.333 against 1.340 gives about -0.005,
        // so the size stays unchanged.
        if (Math.abs(aspectDeformation) <= MAX_ASPECT_RATIO_DEFORMATION_FRACTION) {
            return Pair.create(originalWidth, originalHeight);
        }
        int width = originalWidth;
        int height = originalHeight;
        // Positive means the video is wider than the view, so the height shrinks; otherwise the
        // width shrinks. For example, in a 1920x1080 view with video at 1.333, the deformation is
        // -0.25, the width becomes 1440, and the deformation is recomputed as 1920/1440-1, about
        // 0.333.
        if (aspectDeformation > 0) {
            height = (int) (width / videoAspectRatio);
            aspectDeformation = originalHeight / (float) height - 1;
        } else {
            width = (int) (height * videoAspectRatio);
            aspectDeformation = originalWidth / (float) width - 1;
        }

        // CROP scales both sides by the recomputed factor until the shrunk side fills the view. In
        // the example, 1440x1080 becomes 1920x1440, which overflows vertically; FIT keeps
        // 1440x1080.
        if (scalingMode == SCALING_MODE_CROP) {
            width += (width * aspectDeformation);
            height += (height * aspectDeformation);
        }

        return Pair.create(width, height);
    }

    @Override
    public PlayerController tryPlayerController() {
        return playerController;
    }

    /**
     * Requests focus for this view while an ad is playing and no child has focus,
     * so that key events can be handled.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (playerController != null && playerController.getAdInterface().isPlaying() && getFocusedChild() == null) {
            requestFocus();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public PlayerController getPlayerController() {
        // Lazily creates a controller and wires it through setPlayerController, so callers always
        // get a connected controller.
        if (playerController == null) {
            setPlayerController(new PlayerController(getContext()));
        }
        return playerController;
    }

    @Override
    public void setPlayerController(PlayerController playerController) {
        // Tears down the old controller only when it is replaced by a different one. Passing the
        // current controller again skips the teardown and goes on to re-register with it.
        if (this.playerController != null && playerController != this.playerController) {
            this.playerController.removePlayerListener(videoSizeChangeListener);
            this.playerController.setPlayerView(null);
            this.playerController.setSurface(null);
            this.playerController.unsetComponentViews();
        }
        this.playerController = playerController;
        if (playerController != null) {
            playerController.setPlayerView(this);
            this.playerController.addPlayerListener(videoSizeChangeListener);
            this.playerController.setDisableAnalytics(disableAnalytics);
            // Component views are handed over by their view id.
            for (View componentView : componentViews) {
                this.playerController.setComponentView(componentView.getId(), componentView);
            }
            // An existing surface is passed at once; otherwise the surface callbacks deliver it
            // when it is created.
            if (surface != null) {
                playerController.setSurface(surface);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // destroy releases the player without background playback and then clears the lifecycle
        // listeners; this happens only if getLifecycleDelegate was called earlier.
        if (lifecycleDelegate != null) {
            lifecycleDelegate.destroy();
        }
    }

    @Override
    public PlayerViewLifecycleDelegate getLifecycleDelegate() {
        // Lazily creates one delegate per view.
        if (lifecycleDelegate == null) {
            lifecycleDelegate = new PlayerViewLifecycleDelegate(this);
        }
        return lifecycleDelegate;
    }

    @Override
    public void setScalingMode(@ScalingMode int scalingMode) {
        if (this.scalingMode != scalingMode) {
            this.scalingMode = scalingMode;
            // Relayout lets measureSize apply the new mode to the container.
            if (surfaceView != null) {
                surfaceView.requestLayout();
            }
        }
    }

    @Override
    public int getScalingMode() {
        return scalingMode;
    }

    public void setSurfaceType(@SurfaceType int surfaceType) {
        // Only the two surface constants are accepted. A surface that already exists is not
        // rebuilt; the new type applies on the next createSurface after removeSurface.
        if (surfaceType != SURFACE_SURFACE_VIEW && surfaceType != SURFACE_TEXTURE_VIEW) {
            throw new IllegalArgumentException(surfaceType + " is not a valid surface type!");
        }
        this.surfaceType = surfaceType;
    }

    protected void createSurface() {
        // Surface creation runs at most once until removeSurface clears surfaceView.
        if (surfaceView != null) {
            return;
        }
        if (surfaceType == SURFACE_TEXTURE_VIEW) {
            createTextureView();
        } else {
            createSurfaceView();
        }
    }

    @Override
    public void removeSurface() {
        // The controller is detached from the surface before it is released, then the callbacks
        // are unregistered so the removed view no longer updates surface or the controller.
        if (surfaceView != null) {
            if (surface != null) {
                if (playerController != null) {
                    playerController.setSurface(null);
                }
                surface.release();
                surface = null;
            }
            if (surfaceView instanceof SurfaceView) {
                SurfaceView sv = (SurfaceView) surfaceView;
                sv.getHolder().removeCallback(surfaceHolderCallback);
            } else if (surfaceView instanceof TextureView) {
                TextureView tv = (TextureView) surfaceView;
                tv.setSurfaceTextureListener(null);
            }
            videoContainer.removeView(surfaceView);
            surfaceView = null;
        }
    }

    /**
     * Hides the surface view (or video view) when false, shows it otherwise.
     */
    public void setSurfaceVisibility(boolean visible) {
        // Hides the video by collapsing the container to 0x0 through measureSize rather than
        // changing view visibility.
        surfaceHidden = !visible;
        if (surfaceView != null) {
            surfaceView.requestLayout();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // INVISIBLE keeps the view's layout space, unlike GONE.
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    @Override
    public void prepareSurface() {
        createSurface();
    }

    /**
     * Returns the first plugin component whose id() equals the given class, or null when there is
     * no match or no proxy exists, as in edit mode.
     */
    public <T> T getComponent(Class<T> componentType) {
        if (playerViewPluginProxy == null) {
            return null;
        }
        for (Map.Entry<Class, PlayerViewComponent> entry : playerViewPluginProxy.getPlugins().entrySet()) {
            Object id = entry.getValue().id();
            if (id != null && id.equals(componentType)) {
                return (T) entry.getValue();
            }
        }
        return null;
    }

    public View getComponentView(int index) {
        // Indexes the elevation-ordered list built by init.
        return componentViews.get(index);
    }

    private final SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            // Stores the surface before forwarding it, so a controller set later via
            // setPlayerController also receives it.
            surface = surfaceHolder.getSurface();
            onSurfaceAvailable();
            if (playerController != null) {
                playerController.setSurface(surfaceHolder.getSurface());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // Detaches the controller from the surface before the field is cleared.
            if (playerController != null) {
                playerController.setSurface(null);
            }
            surface = null;
        }
    };

    private TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // This Surface wraps the texture and is created by this view, so the destroy callback
            // and removeSurface release it.
            surface = new Surface(surfaceTexture);
            onSurfaceAvailable();
            if (playerController != null) {
                playerController.setSurface(surface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            if (playerController != null) {
                playerController.setSurface(null);
            }
            if (surface != null) {
                surface.release();
                surface = null;
            }
            // Returning true tells the TextureView to release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }
    };

    @Override
    public ViewGroup getVideoView() {
        return videoContainer;
    }

    @Override
    public ViewGroup getRootView() {
        // Overrides View.getRootView to return this player view instead of the window's top-level
        // view.
        return this;
    }

    /**
     * Source-only marker annotations for the mode and type parameters.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScalingMode {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SurfaceType {
    }

}
