/*
 * Keeps a newest-first list of the video formats the decoder receives, each showing how long it
 * has been active, plus "Buffering" rows while playback stalls after it has started. The video
 * renderer listener adds a row for each format change, unless the top row is not buffering and has
 * the same bitrate. The player listener adds or ends buffering rows, and addEntry closes the
 * previous top row by stamping its end time. A main-thread handler re-binds the top row every 500
 * ms so its running duration ticks. Listeners and the updater are tied to onStart and onStop, and
 * the host activity must implement ExtendedPlayerViewProvider.
 */
package com.branovex.sdk.debug.view;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.branovex.android.player.AbstractPlayerListener;
import com.branovex.android.player.AbstractVideoRendererListener;
import com.branovex.android.player.IPlayerView;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerListener;
import com.branovex.sdk.debug.R;
import com.branovex.sdk.debug.Utils;
import com.branovex.utils.StringUtils;
import com.google.android.exoplayer2.Format;

import java.util.Locale;

/**
 * Shows a real time list of resolutions that are loaded by the decoder.
 */
public class RenditionsFragment extends AbstractSingleListFragment<RenditionsFragment.Rendition> {
    private IPlayerView playerView;
    /**
     * Skips a format whose bitrate equals the top row's unless that row is buffering. For example,
     * with a 1.5 Mbps top row, a new 1.5 Mbps format is ignored, but after buffering it adds a row
     * that ends the buffering row.
     */
    private AbstractVideoRendererListener listener = new AbstractVideoRendererListener() {

        @Override
        public void onVideoInputFormatChanged(Format newFormat) {
            Rendition rendition = new Rendition(newFormat);
            if (data.size() > 0) {
                Rendition latest = data.get(0);
                if (!latest.buffering && latest.format.bitrate == newFormat.bitrate) {
                    return;
                }
            }
            addEntry(rendition);
        }
    };
    private PlayerListener playerListener = new AbstractPlayerListener() {
        @Override
        public void onStateChanged(PlayerController.State state) {
            // Finished stops the ticking and resets playbackStarted; any other state makes sure
            // the updater is running.
            if (state == PlayerController.State.Finished) {
                stopUpdater();
                playbackStarted = false;
            } else {
                startUpdater();

                // Latches true the first time Pausing or Playing is seen, so buffering before
                // playback starts adds no row.
                if (!playbackStarted) {
                    playbackStarted = state == PlayerController.State.Pausing || state == PlayerController.State.Playing;
                }

                if (playbackStarted) {
                    // On entering buffering, the top row's format is copied into a row flagged
                    // buffering; isBuffering prevents repeated Buffering states from adding more
                    // rows.
                    if (state == PlayerController.State.Buffering && !isBuffering) {
                        isBuffering = true;
                        if (data.size() > 0) {
                            Rendition latestItem = data.get(0);
                            Rendition rendition = new Rendition(latestItem);
                            rendition.buffering = true;
                            addEntry(rendition);
                        }
                    } else if (state != PlayerController.State.Buffering && isBuffering) {
                        isBuffering = false;
                        if (data.size() > 0) {
                            Rendition latestItem = data.get(0);
                            if (latestItem.buffering) {
                                Rendition rendition = new Rendition(latestItem);
                                rendition.buffering = false;
                                addEntry(rendition);
                            }
                        }

                    }
                }
            }
        }
    };

    private Handler handler;
    /**
     * Re-binds the top row so time() is recomputed, and re-posts itself every 500 ms while
     * started.
     */
    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            if (data.size() > 0) {
                recyclerViewAdapter.notifyItemChanged(0);
            }
            if (started) {
                handler.postDelayed(this, 500);
            }
        }
    };

    /**
     * Guards against posting the updater twice or removing it when it is not posted.
     */
    private boolean started;

    private boolean isBuffering;
    private boolean playbackStarted = false;

    @Override
    DataViewHolder<Rendition> createHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.cl_rendition_list_item, parent, false);
        return new RenditionViewHolder(root);
    }


    @Override
    public void onStart() {
        super.onStart();
        FragmentActivity activity = getActivity();
        if (activity instanceof ExtendedPlayerViewProvider) {
            // All good
        } else {
            throw new RuntimeException("Hosting activity must implement PlayerViewActivity!");
        }
        // We know that we will get the attached player from the activity that implements
        // ExtendedPlayerViewProvider.
        playerView = ((ExtendedPlayerViewProvider) activity).getPlayerView();

        playerView.getPlayerController().addVideoRendererListener(listener);
        playerView.getPlayerController().addPlayerListener(playerListener);

        // Create and run the updater that updates the times of the current rendition
        handler = new Handler(Looper.getMainLooper());
        startUpdater();
    }

    @Override
    protected void clearData() {
        super.clearData();
        isBuffering = false;
        playbackStarted = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopUpdater();
        playerView.getPlayerController().removeVideoRendererListener(listener);
        playerView.getPlayerController().removePlayerListener(playerListener);
    }

    private void stopUpdater() {
        if (started) {
            started = false;
            handler.removeCallbacks(updater);
        }
    }

    private void startUpdater() {
        if (!started) {
            started = true;
            handler.postDelayed(updater, 500);
        }
    }

    /**
     * Stamps the end time of the current top row, then inserts the new one at index 0. It scrolls
     * to the top only if the top item was already fully visible, so a user who has scrolled down
     * is not moved.
     */
    private void addEntry(Rendition rendition) {
        if (data.size() > 0) {
            Rendition latestItem = data.get(0);
            latestItem.endTimeMs = SystemClock.elapsedRealtime();
            recyclerViewAdapter.notifyItemChanged(0);
        }
        data.add(0, rendition);
        recyclerViewAdapter.notifyItemInserted(0);
        if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    String getTitle() {
        return "Renditions";
    }

    static class RenditionViewHolder extends DataViewHolder<Rendition> {
        private final TextView format;
        private final TextView time;
        private final View color;

        RenditionViewHolder(View itemView) {
            super(itemView);
            format = (TextView) itemView.findViewById(R.id.format);
            time = (TextView) itemView.findViewById(R.id.time);
            color = itemView.findViewById(R.id.color);
        }

        @Override
        void bind(Rendition data) {
            String s = data.format();
            if (s != null) {
                format.setText(s);
            }
            time.setText(data.time());
            int color = Utils.format2Color(data.format);
            this.color.setBackgroundColor(color);
            if (data.buffering) {
                format.setText("Buffering");
                itemView.setBackgroundColor(Color.argb(128, 255, 0, 0));
            } else {
                itemView.setBackgroundColor(0);
            }
        }
    }

    static class Rendition {
        Format format;
        long startTimeMs;
        long endTimeMs;
        boolean buffering;


        Rendition(Format format) {
            this.format = format;
            startTimeMs = SystemClock.elapsedRealtime();
            // -1 marks a rendition that is still active.
            endTimeMs = -1;
        }

        /**
         * Copies only the format; the start time is new, and buffering defaults to false until the
         * caller sets it.
         */
        Rendition(Rendition other) {
            this.format = other.format;
            startTimeMs = SystemClock.elapsedRealtime();
            endTimeMs = -1;
        }

        public String time() {
            // An active rendition counts up to now: started at 10000 ms and read at 12500 ms, it
            // shows 2500 ms.
            long endTime = endTimeMs > 0 ? endTimeMs : SystemClock.elapsedRealtime();
            long played = endTime - startTimeMs;
            return StringUtils.stringForTimeMs(played, false, true);
        }

        public String format() {
            return StringUtils.format(Locale.ENGLISH, "%dx%d@%s", format.width, format.height,
                    StringUtils.stringForBitrate(format.bitrate));
        }

    }
}
