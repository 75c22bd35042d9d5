/*
 * Shows and hides a view with an optional slide animation, and hides it again on its own after a
 * period without interaction. Each show posts a delayed hide message to the nested handler; hide
 * and interactionStarted remove it, and interactionStopped posts it again, so the countdown
 * restarts after every interaction. When the message fires, the handler hides the view without
 * animation. The hide animator is built on the first animated hide, and later shows play it in
 * reverse. The isVisible flag, not the view's own visibility, decides whether show and hide do
 * anything.
 */
package com.branovex.sdk.playerui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import java.lang.ref.WeakReference;

public class DefaultVisibilityController implements VisibilityController {
    private final UiHandler uiHandler;
    private final View view;
    private int autoHideDelayMs = 5000;
    private boolean autoHideEnabled = true;
    private boolean animationEnabled = true;
    private int animationDurationMs = 200;
    private int viewPosition = Gravity.BOTTOM;
    private ObjectAnimator hideAnimator;
    private boolean isVisible;
    /**
     * Pixels added to the view's height so the hidden view slides past its edge; for a 200-pixel
     * view at the bottom the target translationY is 300.
     */
    static final int ANIMATION_TRANSLATION_OFFSET = 100;

    public DefaultVisibilityController(View view) {
        this.view = view;
        uiHandler = new UiHandler(view.getContext(), this);

        // Seeds the flag from the view's current state, so a view that starts VISIBLE gets its
        // auto-hide countdown posted at once.
        isVisible = view.getVisibility() == View.VISIBLE;
        if(autoHideEnabled && isVisible()) {
            uiHandler.postHideControls(autoHideDelayMs);
        }
    }

    public void setAutoHideDelayMs(int autoHideDelayMs) {
        this.autoHideDelayMs = autoHideDelayMs;
        // Restarts a pending countdown with the new delay only while visible; when hidden, the new
        // delay applies from the next show.
        if(autoHideEnabled && isVisible) {
            uiHandler.clear();
            uiHandler.postHideControls(autoHideDelayMs);
        }
    }

    public void setAutoHideEnabled(boolean autoHideEnabled) {
        this.autoHideEnabled = autoHideEnabled;
        // Disabling drops any pending hide; enabling posts nothing until the next show or
        // interactionStopped.
        if(!autoHideEnabled) {
            uiHandler.clear();
        }
    }

    public void setViewPosition(int viewPosition){
        if(viewPosition != Gravity.TOP && viewPosition != Gravity.BOTTOM){
            throw new IllegalArgumentException("Currently only Gravity.TOP and Gravity.BOTTOM are supported!");
        }
        this.viewPosition = viewPosition;
    }

    protected ObjectAnimator createHideAnimator(){
        if(animationDurationMs < 0){
           return null;
        }
        // A single target value animates translationY from wherever it is now, positive for BOTTOM
        // and negative for TOP; the height is read once here, so a view with height 0 slides only
        // 100 pixels.
        ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(view, "translationY", viewPosition ==  Gravity.BOTTOM ? (view.getHeight() + ANIMATION_TRANSLATION_OFFSET) : (-view.getHeight()-ANIMATION_TRANSLATION_OFFSET)).setDuration(animationDurationMs);
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Makes the view visible before either direction plays, so it can be seen while
                // sliding.
                view.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This callback also fires when the animator is reversed on show; checking the
                // sign of the translation sets GONE only after a hide run, not after a run back to
                // the start.
                if(viewPosition == Gravity.BOTTOM ) {
                    if(view.getTranslationY() > 0) {
                        view.setVisibility(View.GONE);
                    }
                }else {
                    if(view.getTranslationY() < 0) {
                        view.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        return hideAnimator;
    }

    @Override
    public void show(boolean animate) {
        if(!isVisible) {
            isVisible = true;

            // The animator exists only after an animated hide has built it or setHideAnimator
            // supplied it, so the first show just appears.
            if(animationEnabled && hideAnimator != null){
                view.setVisibility(View.VISIBLE);
                hideAnimator.reverse();
            }else {
                view.setVisibility(View.VISIBLE);
            }

            if(autoHideEnabled) {
                uiHandler.postHideControls(autoHideDelayMs);
            }
        }
    }

    @Override
    public void hide(boolean animate) {
        if(isVisible) {
            isVisible = false;

            if(animate) {
                if(hideAnimator == null) {
                    this.hideAnimator = createHideAnimator();
                }

                if(animationEnabled && hideAnimator != null) {
                    hideAnimator.start();
                }else {
                    view.setVisibility(View.GONE);
                }
            }else {
                view.setVisibility(View.GONE);
            }

            // Also removes the message that may have triggered this very hide, leaving no stale
            // countdown.
            uiHandler.clear();
        }
    }

    @Override
    public void interactionStarted() {
        uiHandler.clear();
    }

    @Override
    public void interactionStopped() {
        if(autoHideEnabled && isVisible()) {
            uiHandler.postHideControls(autoHideDelayMs);
        }
    }

    public int getAutoHideDelayMs() {
        return autoHideDelayMs;
    }

    public boolean isAutoHideEnabled() {
        return autoHideEnabled;
    }

    @Override
    public boolean isVisible() {
        return isVisible;
    }

    public void setAnimationDurationMs(int animationDurationMs){
        this.animationDurationMs = animationDurationMs;
    }

    public void setAnimationEnabled(boolean animationEnabled){
        this.animationEnabled = animationEnabled;
    }

    public void setHideAnimator(ObjectAnimator animator){
        this.hideAnimator = animator;
    }


    /**
     * Keeps the controller only through a weak reference, so a queued delayed message does not
     * hold it in memory.
     */
    private static class UiHandler extends Handler {

        private final WeakReference<DefaultVisibilityController> controllerRef;
        private final AccessibilityManager accessibilityManager;
        private static final int MSG_HIDE = 0;

        UiHandler(Context context, DefaultVisibilityController controller) {
            this.controllerRef = new WeakReference<>(controller);
            this.accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        }

        @Override
        public void handleMessage(Message msg) {
            DefaultVisibilityController c = controllerRef.get();
            if (c == null) {
                // if the controller has been garbage collected, we can stop
                // leftover messages if they exist. Do not process!
                return;
            }
            if (msg.what == MSG_HIDE) {
                c.hide(false);
            }
        }

        void clear() {
            removeMessages(MSG_HIDE);
        }

        void postHideControls(int timeOutMs) {
            // A delay of zero or less turns the countdown off, and none is posted while touch
            // exploration is on.
            if (timeOutMs <= 0) {
                return;
            }
            if (accessibilityManager.isTouchExplorationEnabled()) {
                return;
            }
            // Clearing first keeps at most one hide message queued, so posting again restarts the
            // countdown instead of adding a second one.
            clear();
            sendMessageDelayed(obtainMessage(MSG_HIDE), timeOutMs);
        }
    }
}
