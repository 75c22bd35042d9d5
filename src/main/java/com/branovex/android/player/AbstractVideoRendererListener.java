package com.branovex.android.player;

/**
 * Empty {@link VideoRendererListener}; override what you need.
 */
public abstract class AbstractVideoRendererListener implements VideoRendererListener {
}
