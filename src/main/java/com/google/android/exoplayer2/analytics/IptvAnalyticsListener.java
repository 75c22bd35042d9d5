package com.google.android.exoplayer2.analytics;

import android.os.Handler;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Told about the events of IPTV playback that the app reports (CAS errors). Part of the player SDK's
 * additions to ExoPlayer.
 */
public interface IptvAnalyticsListener {

    /** The conditional access system could not be set up or failed. */
    void onCasError(String message);

    /** Hands each event on to the listeners it was given, each on its own handler's thread. */
    final class EventDispatcher {
        private final CopyOnWriteArrayList<Object[]> listeners = new CopyOnWriteArrayList<>();

        public void addListener(Handler handler, IptvAnalyticsListener listener) {
            listeners.add(new Object[]{handler, listener});
        }

        public void onCasError(final String message) {
            for (Object[] entry : listeners) {
                final IptvAnalyticsListener listener = (IptvAnalyticsListener) entry[1];
                ((Handler) entry[0]).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCasError(message);
                    }
                });
            }
        }
    }
}
