/*
 * Gives a read-only view of the player timeline as flat lists of windows and periods. A period
 * refers to its window by index and carries its video, audio and subtitle tracks, its DASH
 * descriptors and its event streams. Timeline and its nested Window and Period types are built
 * through builders. Timeline copies the lists it is given, while Period wraps its builder's lists
 * without copying them.
 */
package com.branovex.android.player.models;

import com.branovex.android.player.DashDescriptor;
import com.google.android.exoplayer2.C;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's read-only view of the player timeline: its windows, and its periods with the tracks,
 * descriptors and event streams a DASH manifest gives them.
 */
public final class Timeline {
    /**
     * A shared timeline with no windows and no periods.
     */
    public static final Timeline EMPTY = new Timeline(Collections.<Window>emptyList(), Collections.<Period>emptyList());

    private final List<Window> windows;
    private final List<Period> periods;

    public Timeline(List<Window> windows, List<Period> periods) {
        // The lists are copied first, so changes the caller makes to its lists afterwards do not
        // reach this timeline.
        this.windows = Collections.unmodifiableList(new ArrayList<>(windows));
        this.periods = Collections.unmodifiableList(new ArrayList<>(periods));
    }

    public boolean isEmpty() {
        // Only windows are checked, so a timeline that has periods but no windows still counts as
        // empty.
        return windows.isEmpty();
    }

    public int getWindowCount() {
        return windows.size();
    }

    public Window getWindow(int index) {
        // An index outside 0 to getWindowCount() - 1 throws IndexOutOfBoundsException from
        // List.get.
        return windows.get(index);
    }

    public int getPeriodCount() {
        return periods.size();
    }

    public Period getPeriod(int index) {
        return periods.get(index);
    }

    public static final class Builder {
        private final List<Window> windows = new ArrayList<>();
        private final List<Period> periods = new ArrayList<>();

        public Builder addWindow(Window window) {
            windows.add(window);
            return this;
        }

        public Builder addPeriod(Period period) {
            periods.add(period);
            return this;
        }

        public Timeline get() {
            // The Timeline constructor copies these lists, so this builder can keep being used
            // after get() without changing timelines it already built.
            return new Timeline(windows, periods);
        }
    }

    public static final class Window {
        public final long durationUs;
        public final boolean dynamic;
        /**
         * This is the window's start offset inside its first period, in microseconds.
         */
        public final long positionInFirstPeriodUs;

        public Window(long durationUs, boolean dynamic, long positionInFirstPeriodUs) {
            this.durationUs = durationUs;
            this.dynamic = dynamic;
            this.positionInFirstPeriodUs = positionInFirstPeriodUs;
        }

        public static final class Builder {
            /**
             * The duration is C.TIME_UNSET unless durationUs() is called.
             */
            private long durationUs = C.TIME_UNSET;
            private boolean dynamic;
            private long positionInFirstPeriodUs;

            public Builder durationUs(long durationUs) { this.durationUs = durationUs; return this; }
            public Builder dynamic(boolean dynamic) { this.dynamic = dynamic; return this; }
            public Builder positionInFirstPeriodUs(long positionInFirstPeriodUs) { this.positionInFirstPeriodUs = positionInFirstPeriodUs; return this; }

            public Window get() {
                return new Window(durationUs, dynamic, positionInFirstPeriodUs);
            }
        }
    }

    public static final class Period {
        public final Object id;
        /**
         * This is the index into the timeline's window list of the window the period belongs to;
         * it is 0 unless the builder sets it.
         */
        public final int windowIndex;
        public final long durationUs;
        public final long positionInWindowUs;
        public final List<VideoTrack> videoTracks;
        public final List<AudioTrack> audioTracks;
        public final List<SubtitleTrack> subtitleTracks;
        public final List<DashDescriptor> descriptors;
        public final List<EventStream> eventStreams;

        /**
         * Package-private, so periods are created through Period.Builder.
         */
        Period(Builder b) {
            id = b.id;
            windowIndex = b.windowIndex;
            durationUs = b.durationUs;
            positionInWindowUs = b.positionInWindowUs;
            // Unlike Timeline, these wrap the builder's lists without copying, so adding to the
            // builder after get() changes periods it already built.
            videoTracks = Collections.unmodifiableList(b.videoTracks);
            audioTracks = Collections.unmodifiableList(b.audioTracks);
            subtitleTracks = Collections.unmodifiableList(b.subtitleTracks);
            descriptors = Collections.unmodifiableList(b.descriptors);
            eventStreams = Collections.unmodifiableList(b.eventStreams);
        }

        public static final class Builder {
            private Object id;
            private int windowIndex;
            /**
             * C.TIME_UNSET stays the duration when none is given.
             */
            private long durationUs = C.TIME_UNSET;
            private long positionInWindowUs;
            private final List<VideoTrack> videoTracks = new ArrayList<>();
            private final List<AudioTrack> audioTracks = new ArrayList<>();
            private final List<SubtitleTrack> subtitleTracks = new ArrayList<>();
            private final List<DashDescriptor> descriptors = new ArrayList<>();
            private final List<EventStream> eventStreams = new ArrayList<>();

            /**
             * The id is an arbitrary Object and is not checked here; it is null unless set.
             */
            public Builder id(Object id) { this.id = id; return this; }
            public Builder windowIndex(int windowIndex) { this.windowIndex = windowIndex; return this; }
            public Builder durationUs(long durationUs) { this.durationUs = durationUs; return this; }
            public Builder positionInWindowUs(long positionInWindowUs) { this.positionInWindowUs = positionInWindowUs; return this; }
            public Builder addVideoTrack(VideoTrack track) { videoTracks.add(track); return this; }
            public Builder addAudioTrack(AudioTrack track) { audioTracks.add(track); return this; }
            public Builder addSubtitleTrack(SubtitleTrack track) { subtitleTracks.add(track); return this; }
            /**
             * The descriptors are appended in the order given; a null list throws
             * NullPointerException from addAll.
             */
            public Builder addDescriptors(List<DashDescriptor> list) { descriptors.addAll(list); return this; }
            public Builder addEventStreams(List<EventStream> list) { eventStreams.addAll(list); return this; }

            public Period get() {
                return new Period(this);
            }
        }
    }
}
