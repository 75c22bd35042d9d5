/*
 * Converts the player library's Timeline into the models Timeline and supplies the player's
 * default start position by asking a caller-supplied InitialPositionProvider. updateTimeline keeps
 * exoTimeline and prestoTimeline in step, and rebuilds the converted copy only when an unequal
 * timeline arrives. reset clears the delegate, the cached start position and both timelines.
 * toPrestoTimeline first copies every window, then every period, and reads tracks, descriptors and
 * event streams only when a DASH manifest is attached to the period's window.
 */
package com.branovex.android.player;

import com.branovex.android.player.models.EventStream;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultPositionProvider;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.Representation;

import java.util.ArrayList;
import java.util.List;

class TimelineManager implements DefaultPositionProvider {
    /**
     * Supplies the config compared with the first window's tag in getDefaultPosition; a null
     * config makes multi-window timelines get C.TIME_UNSET.
     */
    public interface ConfigProvider {
        PlayerConfig getCurrentConfig();
    }

    /**
     * Holds Timeline.EMPTY rather than null after reset, so the equals check in updateTimeline
     * always has a non-null receiver.
     */
    Timeline exoTimeline;
    InitialPositionProvider delegate;
    /**
     * Converted form of exoTimeline; both fields are assigned together in updateTimeline.
     */
    com.branovex.android.player.models.Timeline prestoTimeline;
    private final ConfigProvider configProvider;
    /**
     * Null means the delegate has not been asked yet; only reset sets it back to null.
     */
    private Long providedInitialPosition;

    /**
     * Reused by getDefaultPosition for getWindow calls, so its contents are overwritten on each
     * call.
     */
    final Timeline.Window scratchWindow;


    TimelineManager(InitialPositionProvider positionProvider, ConfigProvider configProvider) {
        this.scratchWindow = new Timeline.Window();
        this.configProvider = configProvider;
        // Must run before setPositionProviderDelegate, because reset nulls the delegate and would
        // otherwise discard the provider passed in.
        reset();
        setPositionProviderDelegate(positionProvider);
    }

    void reset() {
        delegate = null;
        providedInitialPosition = null;
        updateTimeline(null);
    }

    void onExoTimelineChanged(Timeline timeline) {
        updateTimeline(timeline);
    }

    /**
     * A null timeline resets both fields to EMPTY; an equal timeline keeps the earlier conversion
     * and skips the rebuild.
     */
    void updateTimeline(Timeline timeline) {
        if (timeline == null) {
            // Reset everything
            exoTimeline = Timeline.EMPTY;
            prestoTimeline = com.branovex.android.player.models.Timeline.EMPTY;
        } else if (!timeline.equals(exoTimeline)) {
            prestoTimeline = toPrestoTimeline(timeline);
            exoTimeline = timeline;
        }
    }

    // DefaultPositionProvider

    @Override
    public long getDefaultPosition(Timeline timeline) {

        // With no delegate, C.TIME_UNSET leaves the choice of start position to the player.
        if (delegate == null) {
            // Early return since we have nothing to delegate to
            return C.TIME_UNSET;
        }


        // With multiple windows, only apply when the first window's tag is the current config
        if (timeline.getWindowCount() > 1) {
            // Fills scratchWindow with window 0; only that window's tag is checked, using
            // PlayerConfig.equals against the tag object.
            final Object windowTag = timeline.getWindow(0, scratchWindow).tag;
            final PlayerConfig currentConfig = configProvider.getCurrentConfig();
            if (currentConfig == null || !currentConfig.equals(windowTag)) {
                return C.TIME_UNSET;
            }
        }

        // After the first answer, later calls return the cached value even for a different
        // timeline, until reset runs.
        if (providedInitialPosition == null) {
            // Delegate the call once to the user-land and store the result
            providedInitialPosition = delegate.getInitialPositionUs(toPrestoTimeline(timeline));
        }

        // The Long is auto-unboxed to the primitive return value.
        return providedInitialPosition;
    }

    @Override
    public boolean snapToSegmentStart() {
        // Without a delegate, the interface's default answer is used.
        if (delegate == null) {
            return DefaultPositionProvider.super.snapToSegmentStart();
        } else {
            return delegate.snapToSegmentStart();
        }
    }


    /**
     * Null and empty timelines both map to EMPTY. The method is static and allocates its own
     * recyclers, so it shares no state with the instance fields.
     */
    static com.branovex.android.player.models.Timeline toPrestoTimeline(Timeline exoTimeline) {
        if (exoTimeline == null || exoTimeline.isEmpty()) {
            return com.branovex.android.player.models.Timeline.EMPTY;
        }

        final Timeline.Window windowRecycler = new Timeline.Window();
        final Timeline.Period periodRecycler = new Timeline.Period();
        final com.branovex.android.player.models.Timeline.Builder timelineBuilder = new com.branovex.android.player.models.Timeline.Builder();

        // Each window contributes only its duration, its dynamic flag and its position in its
        // first period.
        for (int i = 0; i < exoTimeline.getWindowCount(); i++) {
            exoTimeline.getWindow(i, windowRecycler);

            final com.branovex.android.player.models.Timeline.Window window = new com.branovex.android.player.models.Timeline.Window.Builder()
                    .durationUs(windowRecycler.durationUs)
                    .dynamic(windowRecycler.isDynamic)
                    .positionInFirstPeriodUs(windowRecycler.positionInFirstPeriodUs)
                    .get();
            timelineBuilder.addWindow(window);
        }

        long localOffset = C.TIME_UNSET;

        for (int i = 0; i < exoTimeline.getPeriodCount(); i++) {
            // Passing true asks the library to fill in the period id, which is copied into the
            // built period further down.
            exoTimeline.getPeriod(i, periodRecycler, true);
            final com.branovex.android.player.models.Timeline.Period.Builder periodBuilder = new com.branovex.android.player.models.Timeline.Period.Builder();

            // Add the information we have
            exoTimeline.getWindow(periodRecycler.windowIndex, windowRecycler);

            // Periods without a DASH manifest get only id, windowIndex and duration, with no
            // tracks, descriptors, event streams or positionInWindowUs.
            if (windowRecycler.manifest instanceof DashManifest) {
                DashManifest dashManifest = (DashManifest) windowRecycler.manifest;
                // Find the according period to the given index

                final int index = (i - windowRecycler.firstPeriodIndex);
                // Maps the timeline-wide period index to the manifest's window-local index. For
                // example, a window whose first period is 3 gives manifest period 2 for i = 5.
                final Period dashPeriod = dashManifest.getPeriod(index);


                if (localOffset == C.TIME_UNSET) {
                    localOffset = periodRecycler.getPositionInWindowUs();
                }
                periodBuilder.positionInWindowUs(periodRecycler.getPositionInWindowUs());

                final List<com.branovex.android.player.models.VideoTrack> videoTracks = new ArrayList<>();
                final List<com.branovex.android.player.models.AudioTrack> audioTracks = new ArrayList<>();
                final List<com.branovex.android.player.models.SubtitleTrack> subtitleTracks = new ArrayList<>();

                final int adaptationSetCount = dashPeriod.adaptationSets.size();

                for (int adaptationSetIndex = 0; adaptationSetIndex < adaptationSetCount; adaptationSetIndex++) {
                    final AdaptationSet adaptationSet = dashPeriod.adaptationSets.get(adaptationSetIndex);
                    // Adaptation sets of any other type are skipped.
                    switch (adaptationSet.type) {
                        // Each video adaptation set becomes one VideoTrack, with each of its
                        // representations added as a quality.
                        case C.TRACK_TYPE_VIDEO: {
                            // Video A/V tracks these are video tracks

                            final com.branovex.android.player.models.MutableVideoTrack videoTrack = new com.branovex.android.player.models.MutableVideoTrack(dashManifest.getPeriodDurationUs(index));
                            // The adaptation set's position is recorded so the track can be
                            // matched back to its group.
                            videoTrack.setOriginalGroupIndex(adaptationSetIndex);
                            videoTracks.add(videoTrack);
                            // Create quality variations
                            final int representationCount = adaptationSet.representations.size();
                            for (int representationIndex = 0; representationIndex < representationCount; representationIndex++) {
                                final Representation representation = adaptationSet.representations.get(representationIndex);

                                final com.branovex.android.player.models.VideoTrackQuality quality = new com.branovex.android.player.models.VideoTrackQuality(representation.format);
                                quality.setOriginalGroupIndex(adaptationSetIndex);
                                quality.setOriginalTrackIndex(representationIndex);
                                videoTrack.addQuality(quality);
                            }
                        }
                        break;
                        // Unlike video, every audio representation becomes its own AudioTrack
                        // carrying the period duration.
                        case C.TRACK_TYPE_AUDIO: {
                            // Audio A/V tracks this are audio tracks
                            final int representationCount = adaptationSet.representations.size();
                            for (int representationIndex = 0; representationIndex < representationCount; representationIndex++) {
                                final Representation representation = adaptationSet.representations.get(representationIndex);

                                final com.branovex.android.player.models.AudioTrack track = new com.branovex.android.player.models.AudioTrack(dashManifest.getPeriodDurationUs(index), representation.format);
                                track.setOriginalGroupIndex(adaptationSetIndex);
                                track.setOriginalTrackIndex(representationIndex);
                                audioTracks.add(track);
                            }
                        }
                        break;
                        // Every text representation becomes its own SubtitleTrack, built from the
                        // format alone with no duration.
                        case C.TRACK_TYPE_TEXT:
                            // This is a subtitle track
                            final int representationCount = adaptationSet.representations.size();
                            for (int representationIndex = 0; representationIndex < representationCount; representationIndex++) {
                                final Representation representation = adaptationSet.representations.get(representationIndex);

                                final com.branovex.android.player.models.SubtitleTrack track = new com.branovex.android.player.models.SubtitleTrack(representation.format);
                                track.setOriginalGroupIndex(adaptationSetIndex);
                                track.setOriginalTrackIndex(representationIndex);
                                subtitleTracks.add(track);
                            }
                            break;
                    }
                }

                // Descriptors are attached to the tracks before they are added to the period
                // builder.
                ExtendedTrackSelector.setTrackDescriptors(dashPeriod, videoTracks);
                ExtendedTrackSelector.setTrackDescriptors(dashPeriod, audioTracks);
                ExtendedTrackSelector.setTrackDescriptors(dashPeriod, subtitleTracks);

                // Tracks are added audio first, then video, then subtitles, each in adaptation set
                // and representation order.
                for (com.branovex.android.player.models.AudioTrack track : audioTracks) {
                    periodBuilder.addAudioTrack(track);
                }

                for (com.branovex.android.player.models.VideoTrack track : videoTracks) {
                    periodBuilder.addVideoTrack(track);
                }

                for (com.branovex.android.player.models.SubtitleTrack track : subtitleTracks) {
                    periodBuilder.addSubtitleTrack(track);
                }

                // Period-level descriptors are added in addition to the per-track ones set above.
                periodBuilder.addDescriptors(ExtendedTrackSelector.getPeriodDescriptors(dashPeriod));

                // Populate event streams
                final List<EventStream> eventStreams = getEventStreams(dashPeriod);
                periodBuilder.addEventStreams(eventStreams);
            }


            // Id, window index and duration are set for every period, whatever manifest is
            // attached.
            final com.branovex.android.player.models.Timeline.Period period = periodBuilder
                    .id(periodRecycler.id)
                    .windowIndex(periodRecycler.windowIndex)
                    .durationUs(periodRecycler.durationUs)

                    .get();

            timelineBuilder.addPeriod(period);
        }

        return timelineBuilder.get();
    }

    /**
     * Converts each manifest event stream, in order, into a model stream that carries the scheme,
     * value, timescale, presentation times and events.
     */
    private static List<com.branovex.android.player.models.EventStream> getEventStreams(Period period) {
        final List<com.branovex.android.player.models.EventStream> eventStreams = new ArrayList<>(period.eventStreams.size());

        // For each event stream
        for (com.google.android.exoplayer2.source.dash.manifest.EventStream exoEventStream : period.eventStreams) {
            final com.branovex.android.player.models.EventStream.Builder eventStreamBuilder = new com.branovex.android.player.models.EventStream.Builder(exoEventStream.schemeIdUri, exoEventStream.value);

            // Copy all the information set on the container.
            eventStreamBuilder.timescale(exoEventStream.timescale);

            // Copy all presentation times
            final List<Long> presentationTimesUs = new ArrayList<>(exoEventStream.presentationTimesUs.length);
            // Boxes the primitive long array element by element into the List<Long> the builder
            // takes.
            for (int i = 0; i < exoEventStream.presentationTimesUs.length; i++) {
                presentationTimesUs.add(exoEventStream.presentationTimesUs[i]);
            }
            eventStreamBuilder.addPresentationTimesUs(presentationTimesUs);

            // Copy all events
            final List<com.branovex.android.player.models.EventMessage> events = new ArrayList<>(exoEventStream.events.length);

            // Each event copies its duration, id, scheme, value and message data into a model
            // EventMessage.
            for (EventMessage exoEvent : exoEventStream.events) {
                final com.branovex.android.player.models.EventMessage.Builder eventBuilder = new com.branovex.android.player.models.EventMessage.Builder();
                eventBuilder.durationMs(exoEvent.durationMs);
                eventBuilder.id(exoEvent.id);
                eventBuilder.schemeIdUri(exoEvent.schemeIdUri);
                eventBuilder.value(exoEvent.value);
                eventBuilder.messageData(exoEvent.messageData);

                events.add(eventBuilder.get());
            }
            eventStreamBuilder.addEvents(events);
            eventStreams.add(eventStreamBuilder.get());
        }
        return eventStreams;
    }

    /**
     * Returns EMPTY rather than null when nothing has been converted.
     */
    com.branovex.android.player.models.Timeline getPrestoTimeline() {
        return prestoTimeline;
    }

    InitialPositionProvider getProvider() {
        return delegate;
    }

    /**
     * Replaces the delegate without clearing providedInitialPosition, so a position cached from an
     * earlier delegate is still returned.
     */
    void setPositionProviderDelegate(InitialPositionProvider delegate) {
        this.delegate = delegate;
    }
}
