package com.branovex.android.player.playlist;

import android.content.Context;

import com.branovex.android.player.AudioAttributes;
import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.SubtitleTrack;

/**
 * Holds one {@link PlayerController} of a {@link MultiControllerPlaylist} and the item it has loaded.
 * Loading an item can carry over the state of the playing controller (see the KEEP_* item change flags).
 */
class ControllerHolder {
    private final Context context;
    private final MultiControllerPlaylist.PlaylistListener listener;
    private final boolean playBackground;
    private PlayerController controller;
    PlayerConfig loadedConfig;
    int itemChangeFlags = MultiControllerPlaylist.KEEP_ALL;

    ControllerHolder(Context context, MultiControllerPlaylist.PlaylistListener listener, boolean playBackground) {
        this.context = context;
        this.listener = listener;
        this.playBackground = playBackground;
    }

    PlayerController get() {
        return controller;
    }

    /** Creates the controller if there is none yet. */
    void create() {
        if (controller == null) {
            controller = new PlayerController(context);
            controller.setBackgrounded(playBackground);
            if (listener != null) {
                listener.onControllerCreate(controller);
            }
        }
    }

    /** Uses the given controller (e.g. the one of the player view) for this holder. */
    void set(PlayerController playerController, int itemChangeFlags) {
        this.controller = playerController;
        this.itemChangeFlags = itemChangeFlags;
    }

    void setItemChangeFlags(int itemChangeFlags) {
        this.itemChangeFlags = itemChangeFlags;
    }

    /**
     * Opens the item, paused, in this holder's controller, keeping from the current controller what the
     * item change flags say (bandwidth estimate, video quality limits, audio and subtitle languages).
     */
    void load(PlayerConfig config, PlayerController current) {
        create();
        PlayerConfig.Builder builder = new PlayerConfig.Builder(config).autoPlay(false);
        if (current != null && current != controller) {
            if (has(MultiControllerPlaylist.KEEP_BANDWIDTH_ESTIMATE) && current.getBandwidthMeterWrapper().getDelegate() != null) {
                controller.getBandwidthMeterWrapper().setDelegate(current.getBandwidthMeterWrapper().getDelegate());
            }
            if (has(MultiControllerPlaylist.KEEP_VIDEO_QUALITY) && current.getAbrConfiguration() != null) {
                builder.abrConfiguration(current.getAbrConfiguration());
            }
            AudioTrack audio = current.getAudioTrack();
            if (has(MultiControllerPlaylist.KEEP_AUDIO_TRACK) && audio != null && audio.getLanguage() != null) {
                builder.preferredAudioLanguage(audio.getLanguage());
            }
            SubtitleTrack subtitle = current.getSubtitleTrack();
            if (has(MultiControllerPlaylist.KEEP_SUBTITLE_TRACK) && subtitle != null && subtitle.getLanguage() != null) {
                builder.preferredTextLanguage(subtitle.getLanguage());
            }
            if (has(MultiControllerPlaylist.KEEP_TRICKPLAY_CONFIG)) {
                controller.setTrickplayConfiguration(current.getTrickplayConfiguration());
            }
        }
        loadedConfig = config;
        controller.open(builder.get());
    }

    private boolean has(int flag) {
        return (itemChangeFlags & flag) == flag;
    }

    /** Exchanges controller and loaded item with another holder. */
    void swap(ControllerHolder other) {
        PlayerController otherController = other.controller;
        PlayerConfig otherConfig = other.loadedConfig;
        other.controller = controller;
        other.loadedConfig = loadedConfig;
        controller = otherController;
        loadedConfig = otherConfig;
    }

    /** Releases the player of the controller; the holder is free for another item. */
    void release() {
        if (controller != null) {
            controller.release();
        }
        loadedConfig = null;
    }

    void destroy() {
        if (controller != null) {
            controller.destroy();
            controller = null;
        }
        loadedConfig = null;
    }
}
