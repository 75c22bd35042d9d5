/*
 * Progress bar that follows a weakly held player controller and is shown only while the player is
 * loading. bind registers a listener and applies the controller's current state at once; after
 * that, state changes, fatal errors and display changes all go through showLoadingProgress. That
 * method shows the bar only when the visible flag is set. setVisible reapplies the current state
 * right away, and unbind removes the listener and clears the reference.
 */
package com.branovex.sdk.playerui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.branovex.android.player.AbstractPlayerListener;
import com.branovex.android.player.DisplayInfo;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerListener;
import com.branovex.android.player.exceptions.BranovexPlayerException;

import java.lang.ref.WeakReference;

public class PlayerControllerProgressBar extends ProgressBar {

    /**
     * Held weakly so the bar does not keep the controller alive.
     */
    private WeakReference<PlayerController> controllerRef;
    private PlayerListener playerListener = new AbstractPlayerListener() {

        @Override
        public void onError(BranovexPlayerException e) {
            // Severity 2 marks a fatal error
            if(e.getSeverity() == 2) {
                showLoadingProgress(false);
            }
        }

        @Override
        public void onStateChanged(PlayerController.State state) {
            updateState(state);
        }

        @Override
        public void onDisplayChanged(DisplayInfo info, boolean isExternal) {
            // Shows the bar when the display is not external and hides it when it is, whatever the
            // player state.
            showLoadingProgress(!isExternal);
        }
    };
    private boolean visible = true;

    public PlayerControllerProgressBar(Context context) {
        super(context);
    }

    public PlayerControllerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerControllerProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlayerControllerProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Preparing, Idle and Buffering show the bar; Playing, Pausing and Finished hide it; any other
     * state leaves it unchanged.
     */
    private void updateState(PlayerController.State state) {
        switch (state) {
            case Preparing:
                showLoadingProgress(true);
                break;
            case Idle:
                showLoadingProgress(true);
                break;
            case Playing:
                showLoadingProgress(false);
                break;
            case Buffering:
                showLoadingProgress(true);
                break;
            case Pausing:
                showLoadingProgress(false);
                break;
            case Finished:
                showLoadingProgress(false);
                break;
        }
    }

    private void showLoadingProgress(boolean show) {
        // The visible flag overrides every request: while it is false the bar is always GONE.
        if(visible) {
            setVisibility(show ? VISIBLE : GONE);
        }else {
            setVisibility(GONE);
        }
    }

    public void setVisible(boolean visible){
        this.visible = visible;

        // Apply immediately
        if(controllerRef != null){
            PlayerController c = controllerRef.get();
            if(c != null) {
                updateState(c.getPlayerState());
            }
        }
    }

    /**
     * Sets the {@link PlayerController} and adds a Listener on it.
     * @param playerController The {@link PlayerController} instance.
     */
    public void bind(PlayerController playerController) {
        // Removes the listener from any earlier controller first, so it is neither registered
        // twice nor left on the old one.
        unbind();
        this.controllerRef = new WeakReference<>(playerController);
        this.controllerRef.get().addPlayerListener(playerListener);
        // Initially update the state
        updateState(playerController.getPlayerState());
    }

    /**
     * Unbinds the {@link PlayerController}.
     */
    public void unbind() {
        if(controllerRef != null) {
            if(controllerRef.get() != null) {
                controllerRef.get().removePlayerListener(playerListener);
            }
            // After this the reference is cleared but not null, so setVisible's get() check finds
            // null and does nothing until the next bind.
            controllerRef.clear();
        }
    }
}
