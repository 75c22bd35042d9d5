/*
 * Holds a set of low-latency live playback settings and merges them into the player's
 * configuration. A profile comes from a public constructor, the Builder or a Parcel.
 * applyTo(Bundle) copies the input bundle and merges the settings into its live and buffer
 * configuration entries. It also replaces the network configuration with a fixed retry policy.
 * applyTo(PlayerConfig) passes a PlayerConfig through a Bundle so the same merge yields a new
 * config.
 */
package com.branovex.android.player;

import android.os.Bundle;
import android.os.Parcel;

import com.branovex.android.network.NetworkConfiguration;
import com.branovex.android.network.RetryConfiguration;

public class LowLatencyProfile {

    /**
     * A single shared instance used by the no-argument constructor and by a fresh Builder, so
     * every profile built from defaults refers to the same object.
     */
    public static final CustomUtcTimingElement DEFAULT_UTC_TIMING_ELEMENT
            = new CustomUtcTimingElement(
                "urn:mpeg:dash:utc:ntp:2014", "time.google.com", true);

    public static final int DEFAULT_LIVE_EDGE_LATENCY_MS = 0;
    public static final int DEFAULT_HLS_LIVE_TAIL_SEGMENT_INDEX = 0;
    public static final float DEFAULT_HLS_PLAYLIST_UPDATE_TARGET_DURATION_COEFFICIENT = 0.5f;
    public static final boolean DEFAULT_HLS_FORCE_PLAYLIST_UPDATE_TARGET_DURATION_COEFFICIENT = false;
    /**
     * Both start thresholds default to 100 ms and are copied into BufferConfiguration by applyTo.
     */
    public static final int DEFAULT_MIN_PLAYBACK_START_MS = 100;
    public static final int DEFAULT_MIN_REBUFFER_START_MS = 100;

    public CustomUtcTimingElement customUtcTimingElement;
    public int liveEdgeLatencyMs;
    public int minPlaybackStartMs;
    public int minRebufferStartMs;
    /**
     * The Builder's two-argument setter sets this together with the coefficient.
     */
    public boolean hlsForcePlaylistUpdateTargetDuration;
    public int hlsLiveTailSegmentIndex;
    public float hlsPlaylistUpdateTargetDurationCoefficient;

    /**
     * Delegates to the full constructor, whose parameter order differs from the field order. The
     * order is timing element, latency, tail index, coefficient, force flag, playback start,
     * rebuffer start, so arguments must be matched by position.
     */
    public LowLatencyProfile() {
	   this(DEFAULT_UTC_TIMING_ELEMENT, DEFAULT_LIVE_EDGE_LATENCY_MS,
               DEFAULT_HLS_LIVE_TAIL_SEGMENT_INDEX, DEFAULT_HLS_PLAYLIST_UPDATE_TARGET_DURATION_COEFFICIENT,
               DEFAULT_HLS_FORCE_PLAYLIST_UPDATE_TARGET_DURATION_COEFFICIENT, DEFAULT_MIN_PLAYBACK_START_MS, DEFAULT_MIN_REBUFFER_START_MS);
    }

    /**
     * Parcel values are read strictly in sequence, so the parcel must hold them in exactly this
     * order: timing element, latency, playback start, rebuffer start, tail index, coefficient,
     * then the force flag. The flag is stored as an int where any non-zero value means true. This
     * order differs from the main constructor's parameter order.
     */
    protected LowLatencyProfile(final Parcel in) {
       this.customUtcTimingElement = in.readParcelable(CustomUtcTimingElement.class.getClassLoader());
       this.liveEdgeLatencyMs = in.readInt();
       this.minPlaybackStartMs = in.readInt();
       this.minRebufferStartMs = in.readInt();
       this.hlsLiveTailSegmentIndex = in.readInt();
       this.hlsPlaylistUpdateTargetDurationCoefficient = in.readFloat();
       this.hlsForcePlaylistUpdateTargetDuration = in.readInt() != 0;
    }

    /**
     * Stores the arguments as given with no range or null checks; a null timing element is kept
     * and later copied into LiveConfiguration by applyTo.
     */
    public LowLatencyProfile(CustomUtcTimingElement utcTimeEvent,
                             int liveEdgeLatencyMs,
                             int hlsLiveTailSegmentIndex,
                             float hlsPlaylistUpdateTargetDurationCoefficient,
                             boolean hlsForcePlaylistUpdateTargetDuration,
                             int minPlaybackStartMs,
                             int minRebufferStartMs) {
       this.customUtcTimingElement = utcTimeEvent;
       this.liveEdgeLatencyMs = liveEdgeLatencyMs;
       this.hlsLiveTailSegmentIndex = hlsLiveTailSegmentIndex;
       this.hlsPlaylistUpdateTargetDurationCoefficient = hlsPlaylistUpdateTargetDurationCoefficient;
       this.hlsForcePlaylistUpdateTargetDuration = hlsForcePlaylistUpdateTargetDuration;
       this.minPlaybackStartMs = minPlaybackStartMs;
       this.minRebufferStartMs = minRebufferStartMs;
    }

    @Override
    public String toString() {
       return "LowLatencyProfile customUtcTimingElement=" + customUtcTimingElement +
        ", liveEdgeLatencyMs=" + liveEdgeLatencyMs +
        ", hlsLiveTailSegmentIndex=" + hlsLiveTailSegmentIndex +
        ", hlsPlaylistUpdateTargetDurationCoefficient=" + hlsPlaylistUpdateTargetDurationCoefficient +
        ", hlsForcePlaylistUpdateTargetDuration=" + hlsForcePlaylistUpdateTargetDuration +
        ", minPlaybackStartMs=" + minPlaybackStartMs +
        ", minRebufferStartMs=" + minRebufferStartMs;
    }

    public Bundle applyTo(Bundle bundle) {
       // Works on a copy, so the caller's bundle gains no entries; the copy's entries are replaced
       // below with putParcelable.
       Bundle result = new Bundle(bundle);

       LiveConfiguration liveConfiguration = new LiveConfiguration();
       // Starts from the live configuration the bundle already holds, so settings this profile
       // does not touch keep their earlier values. The five profile fields then override it.
       liveConfiguration.apply(result.getParcelable("INTENT_LIVE_CONFIGURATION"));
       liveConfiguration.customUtcTimingElement = customUtcTimingElement;
       liveConfiguration.liveEdgeLatencyMs = liveEdgeLatencyMs;
       liveConfiguration.hlsLiveTailSegmentIndex = hlsLiveTailSegmentIndex;
       liveConfiguration.hlsPlaylistUpdateTargetDurationCoefficient = hlsPlaylistUpdateTargetDurationCoefficient;
       liveConfiguration.hlsForcePlaylistUpdateTargetDuration = hlsForcePlaylistUpdateTargetDuration;
       // Always cleared, whatever the incoming configuration held.
       liveConfiguration.snapToSegmentStart = false;

       result.putParcelable("INTENT_LIVE_CONFIGURATION", liveConfiguration);

       BufferConfiguration bufferConfiguration = new BufferConfiguration();
       // Same merge pattern as the live configuration, but only the two start thresholds are
       // overridden.
       bufferConfiguration.apply(result.getParcelable("INTENT_BUFFER_CONFIGURATION"));
       bufferConfiguration.minPlaybackStartMs = minPlaybackStartMs;
       bufferConfiguration.minRebufferStartMs = minRebufferStartMs;

       result.putParcelable("INTENT_BUFFER_CONFIGURATION", bufferConfiguration);

        // Built fresh on each call with 10 attempts, a 100 ms base delay, backoff factor 2.0 and
        // fuzz factor 0.1.
        RetryConfiguration retryConfiguration = new RetryConfiguration.Builder()
                .maxAttempts(10)
                .backoffFactor(2.0f)
                .fuzzFactor(0.1f)
                .baseDelayMs(100)
                .get();

        NetworkConfiguration networkConfiguration = new NetworkConfiguration.Builder()
                .retryConfiguration(retryConfiguration)
                .get();

        // Unlike the live and buffer entries, any existing network configuration in the bundle is
        // replaced outright rather than merged.
        result.putParcelable("INTENT_NETWORK_CONFIGURATION", networkConfiguration);

       return result;
    }

    /**
     * Saves the config into an empty bundle, runs the bundle merge above, and builds a new
     * PlayerConfig from the result. The returned object, not the argument, carries the profile's
     * settings.
     */
    public PlayerConfig applyTo(PlayerConfig config) {
       Bundle bundle = new Bundle();
       config.save(bundle);

       return new PlayerConfig.Builder(applyTo(bundle)).get();
    }

    public static final class Builder {
       /**
        * Builder defaults mirror the class constants. The force flag relies on Java's false
        * default, which equals DEFAULT_HLS_FORCE_PLAYLIST_UPDATE_TARGET_DURATION_COEFFICIENT.
        */
       private CustomUtcTimingElement customUtcTimingElement = DEFAULT_UTC_TIMING_ELEMENT;
       private int liveEdgeLatencyMs = DEFAULT_LIVE_EDGE_LATENCY_MS;
       private int hlsLiveTailSegmentIndex = DEFAULT_HLS_LIVE_TAIL_SEGMENT_INDEX;
       private float hlsPlaylistUpdateTargetDurationCoefficient = 0.5f;
       private boolean hlsForcePlaylistUpdateTargetDuration;
       private int minPlaybackStartMs = DEFAULT_MIN_PLAYBACK_START_MS;
       private int minRebufferStartMs = DEFAULT_MIN_REBUFFER_START_MS;

       public Builder(){
       }

       /**
        * Copies every field; the timing element is copied by reference, so the new Builder and the
        * source profile share it.
        */
       public Builder(LowLatencyProfile lowLatencyProfile){
          customUtcTimingElement = lowLatencyProfile.customUtcTimingElement;
          liveEdgeLatencyMs = lowLatencyProfile.liveEdgeLatencyMs;
          hlsLiveTailSegmentIndex = lowLatencyProfile.hlsLiveTailSegmentIndex;
          hlsPlaylistUpdateTargetDurationCoefficient = lowLatencyProfile.hlsPlaylistUpdateTargetDurationCoefficient;
          hlsForcePlaylistUpdateTargetDuration = lowLatencyProfile.hlsForcePlaylistUpdateTargetDuration;
          minPlaybackStartMs = lowLatencyProfile.minPlaybackStartMs;
          minRebufferStartMs = lowLatencyProfile.minRebufferStartMs;
       }


       /**
        * Creates a new profile from the current values on each call, so one Builder can produce
        * several profiles.
        */
       public LowLatencyProfile get() {
          return new LowLatencyProfile(customUtcTimingElement, liveEdgeLatencyMs,
           hlsLiveTailSegmentIndex, hlsPlaylistUpdateTargetDurationCoefficient,
           hlsForcePlaylistUpdateTargetDuration, minPlaybackStartMs, minRebufferStartMs);
       }

       public Builder customUtcTimingElement(CustomUtcTimingElement customUtcTimingElement) {
          this.customUtcTimingElement = customUtcTimingElement;
          return this;
       }

       public Builder hlsLiveTailSegmentIndex(int hlsLiveTailSegmentIndex) {
          this.hlsLiveTailSegmentIndex = hlsLiveTailSegmentIndex;
          return this;
       }

       /**
        * The coefficient and force flag can only be set as a pair, so setting the coefficient also
        * overwrites the flag.
        */
       public Builder hlsPlaylistUpdateTargetDurationCoefficient(float hlsPlaylistUpdateTargetDurationCoefficient,
            boolean hlsForcePlaylistUpdateTargetDuration){
          this.hlsPlaylistUpdateTargetDurationCoefficient = hlsPlaylistUpdateTargetDurationCoefficient;
          this.hlsForcePlaylistUpdateTargetDuration = hlsForcePlaylistUpdateTargetDuration;
          return this;
       }

       public Builder liveEdgeLatencyMs(int liveEdgeLatencyMs) {
          this.liveEdgeLatencyMs = liveEdgeLatencyMs;

          return this;
       }

       public Builder minPlaybackStartMs(int minPlaybackStartMs) {
          this.minPlaybackStartMs = minPlaybackStartMs;

          return this;
       }

       public Builder minRebufferStartMs(int minRebufferStartMs) {
          this.minRebufferStartMs = minRebufferStartMs;
          return this;
       }
    }
}
