/*
 * Exercises PlayerController end to end under Robolectric. Each test writes its media (a WAV tone,
 * WebVTT cues or a DASH manifest) into the cache directory, opens it through a PlayerConfig, and
 * drives the main looper with runUntil until the listener added in setUp has recorded the expected
 * states, seeks, errors or model changes. Tests that read tracks from the manifest first register
 * fake decoders in Robolectric's codec list. tearDown resets that list and ExoPlayer's decoder
 * cache, so no test sees another test's codecs. Positions and durations are in microseconds: a 500
 * ms file reports a duration of 500_000.
 */
package com.branovex.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.branovex.android.PlayerSDK;
import com.branovex.android.SdkConsts;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.models.SideloadedTrack;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.util.MimeTypes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives {@link PlayerController} (ExoPlayer 2.14 under Robolectric) on media files the test writes:
 * a WAV tone (PCM plays without a codec) and WebVTT subtitles side-loaded next to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerControllerTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * States in the order the listener received them; tests compare the whole sequence or its last
     * entries.
     */
    private final List<PlayerController.State> states = new ArrayList<>();
    private final List<BranovexPlayerException> errors = new ArrayList<>();
    /**
     * Positions passed to onSeekTo, in microseconds, as given to setPosition.
     */
    private final List<Long> seeks = new ArrayList<>();
    /**
     * A count rather than a flag, so runUntil(seeksCompleted > 0) waits for the first completed
     * seek.
     */
    private int seeksCompleted;
    private int modelChanges;
    private PlayerController controller;

    @Before
    public void setUp() {
        // what PlayerSDK.init sets up for the track selection (the licence check makes init fail here)
        PlayerSDK.TRACK_TYPE_PROVIDER = new DefaultTrackTypeProvider();
        // Clears ExoPlayer's cached decoder lookups so the decoders a test registers are found
        // when its controller opens media.
        MediaCodecUtil.clearDecoderInfoCache();
        // A fresh controller for each test. JUnit also builds a new test instance per test, so the
        // lists below start empty every time.
        controller = new PlayerController(context);
        controller.addPlayerListener(new AbstractPlayerListener() {
            @Override
            public void onStateChanged(PlayerController.State state) {
                states.add(state);
            }

            @Override
            public void onError(BranovexPlayerException error) {
                errors.add(error);
            }

            @Override
            public void onSeekTo(long positionUs) {
                seeks.add(positionUs);
            }

            @Override
            public void onSeekCompleted() {
                seeksCompleted++;
            }

            @Override
            public void onPlayerModelChanged() {
                modelChanges++;
            }
        });
    }

    @After
    public void tearDown() {
        // The controller is destroyed first; then the fake codecs and the decoder cache are
        // cleared, so the next test starts with an empty codec list.
        controller.destroy();
        ShadowMediaCodecList.reset();
        MediaCodecUtil.clearDecoderInfoCache();
    }

    @Test
    public void playsAFileToTheEnd() throws IOException {
        File wav = writeWav(new File(context.getCacheDir(), "tone.wav"), 8000, 500);
        controller.open(new PlayerConfig.Builder(Uri.fromFile(wav).toString()).contentType(SdkConsts.CONTENT_TYPE_MP4).get());
        // autoPlay is left at its default here, and the test expects the controller to reach
        // Playing without a play call.
        runUntil(() -> controller.getPlayerState() == PlayerController.State.Finished);

        assertTrue(errors.isEmpty());
        // The exact list: no Pausing or Idle state may appear between opening and reaching the
        // end.
        assertEquals(Arrays.asList(PlayerController.State.Preparing, PlayerController.State.Playing, PlayerController.State.Finished), states);
        // 500 ms of audio at 8000 Hz is 4000 samples, reported as 500_000 µs.
        assertEquals(500_000L, controller.getDuration());
        assertEquals(1, controller.getAudioTracks().size());
        // The WAV holds only an audio stream, so no video qualities are listed.
        assertTrue(controller.getVideoQualities().isEmpty());
        assertTrue(modelChanges > 0);
    }

    @Test
    public void pausesSeeksAndResumes() throws IOException {
        File wav = writeWav(new File(context.getCacheDir(), "tone.wav"), 8000, 1000);
        // With autoPlay(false), the controller stops in Pausing once prepared instead of going on
        // to Playing.
        controller.open(new PlayerConfig.Builder(Uri.fromFile(wav).toString()).contentType(SdkConsts.CONTENT_TYPE_MP4).autoPlay(false).get());
        runUntil(() -> controller.getPlayerState() == PlayerController.State.Pausing);
        assertFalse(controller.isPlaying());

        // 600_000 µs is 0.6 s into the 1 s tone, which leaves 0.4 s to play after resuming.
        controller.setPosition(600_000L);
        runUntil(() -> seeksCompleted > 0);
        // Exactly one onSeekTo, carrying the requested position unchanged.
        assertEquals(Arrays.asList(600_000L), seeks);
        assertEquals(600_000L, controller.getPosition());

        controller.play();
        runUntil(() -> controller.getPlayerState() == PlayerController.State.Finished);
        // Finished is the last state, so the one before it shows that play() moved the controller
        // to Playing.
        assertEquals(PlayerController.State.Playing, states.get(states.size() - 2));
        assertTrue(errors.isEmpty());
    }

    @Test
    public void listsAndSelectsSideloadedSubtitles() throws IOException {
        File wav = writeWav(new File(context.getCacheDir(), "tone.wav"), 8000, 1000);
        File en = writeVtt(new File(context.getCacheDir(), "en.vtt"), "Hello");
        File fr = writeVtt(new File(context.getCacheDir(), "fr.vtt"), "Bonjour");
        ArrayList<SideloadedTrack> subtitles = new ArrayList<>();
        // The two tracks are given in this order, and the assertions below expect
        // getSubtitleTracks to keep it, with French at index 1.
        subtitles.add(new SideloadedTrack.SubtitleBuilder().url(Uri.fromFile(en).toString()).mimeType("text/vtt").language("en").label("English").get());
        subtitles.add(new SideloadedTrack.SubtitleBuilder().url(Uri.fromFile(fr).toString()).mimeType("text/vtt").language("fr").label("Français").get());
        controller.open(new PlayerConfig.Builder(Uri.fromFile(wav).toString()).contentType(SdkConsts.CONTENT_TYPE_MP4)
                .sideloadedTracks(subtitles).autoPlay(false).get());
        runUntil(() -> controller.getPlayerState() == PlayerController.State.Pausing);

        List<SubtitleTrack> tracks = controller.getSubtitleTracks();
        assertEquals(2, tracks.size());
        assertEquals("fr", tracks.get(1).getLanguage());
        assertEquals("Français", tracks.get(1).getLabel());

        controller.setSubtitleTrack(tracks.get(1));
        // The selection is not in effect at once, so the test loops until getSubtitleTrack reports
        // it.
        runUntil(() -> controller.getSubtitleTrack() != null && "fr".equals(controller.getSubtitleTrack().getLanguage()));

        // Passing null turns subtitles off.
        controller.setSubtitleTrack(null);
        runUntil(() -> controller.getSubtitleTrack() == null);
    }

    @Test
    public void reportsAMissingFileAsAnError() {
        // This file is never written, so the open below cannot read it.
        File missing = new File(context.getCacheDir(), "missing.wav");
        controller.open(new PlayerConfig.Builder(Uri.fromFile(missing).toString()).contentType(SdkConsts.CONTENT_TYPE_MP4).get());
        // The failure arrives through the listener's onError, not as an exception thrown by open.
        runUntil(() -> !errors.isEmpty());

        BranovexPlayerException error = errors.get(0);
        assertEquals(BranovexPlayerException.SEVERITY_ERROR, error.getSeverity());
        assertNotNull(error.getCause());
        // After the error, the controller is back in Idle.
        assertEquals(PlayerController.State.Idle, controller.getPlayerState());
    }

    @Test
    public void listsAndFixesVideoQualities() throws IOException {
        registerAvcDecoder();
        // Only the manifest is written, not the segment files it names. The test uses
        // autoPlay(false) and checks only the tracks the manifest declares.
        File mpd = writeFile(new File(context.getCacheDir(), "qualities.mpd"), MPD);
        // all qualities, whatever the (small) size of the test display
        controller.open(new PlayerConfig.Builder(Uri.fromFile(mpd).toString()).videoFilterConfiguration(SdkConsts.VIDEO_FILTER_NONE).autoPlay(false).get());
        // The qualities appear only after the manifest has been loaded and parsed, so the loop
        // waits until all three are listed.
        runUntil(() -> controller.getVideoQualities().size() == 3);

        List<VideoTrackQuality> qualities = controller.getVideoQualities();
        // Listed from lowest to highest height, the same order as in the manifest.
        assertEquals(Arrays.asList(360, 720, 1080), Arrays.asList(qualities.get(0).getHeight(), qualities.get(1).getHeight(), qualities.get(2).getHeight()));
        // The bitrate comes from the Representation's bandwidth attribute: 1500000 for v720.
        assertEquals(1_500_000, qualities.get(1).getBitrate());
        assertEquals(PlayerController.VIDEO_QUALITY_MODE_ADAPTIVE, controller.getVideoQualityMode());

        // The mode and the selection change at once, so these asserts need no runUntil.
        controller.setVideoQuality(qualities.get(1));
        assertEquals(PlayerController.VIDEO_QUALITY_MODE_FIXED, controller.getVideoQualityMode());
        assertEquals(qualities.get(1), controller.getVideoQuality());

        // null returns to adaptive selection.
        controller.setVideoQuality(null);
        assertEquals(PlayerController.VIDEO_QUALITY_MODE_ADAPTIVE, controller.getVideoQualityMode());
    }

    @Test
    public void listsAudioTracksAndSelectsThePreferredLanguage() throws IOException {
        registerAvcDecoder();
        // The manifest holds video as well as audio, so an H.264 decoder is registered besides the
        // AAC one.
        registerAacDecoder();
        File mpd = writeFile(new File(context.getCacheDir(), "audio.mpd"), MPD);
        // The English set comes first in the manifest; preferredAudioLanguage("fr") makes the
        // second set the selected track.
        controller.open(new PlayerConfig.Builder(Uri.fromFile(mpd).toString()).preferredAudioLanguage("fr").autoPlay(false).get());
        // Waits for the list and the selection together, because the assertions need both.
        runUntil(() -> controller.getAudioTracks().size() == 2 && controller.getAudioTrack() != null);

        assertEquals("en", controller.getAudioTracks().get(0).getLanguage());
        assertEquals("fr", controller.getAudioTrack().getLanguage());
    }

    @Test
    public void lifecycleResumesWhereItWasReleased() throws IOException {
        File wav = writeWav(new File(context.getCacheDir(), "tone.wav"), 8000, 1000);
        PlayerView view = new PlayerView(context);
        // Attaches the controller so that the view's lifecycle delegate acts on it below.
        view.setPlayerController(controller);
        controller.open(new PlayerConfig.Builder(Uri.fromFile(wav).toString()).contentType(SdkConsts.CONTENT_TYPE_MP4).autoPlay(false).get());
        runUntil(() -> controller.getPlayerState() == PlayerController.State.Pausing);
        controller.setPosition(400_000L);
        runUntil(() -> seeksCompleted > 0);

        // releasePlayer(false) drops the controller to Idle, yet the 400_000 µs position is
        // expected to survive for the resume.
        view.getLifecycleDelegate().releasePlayer(false);
        assertEquals(PlayerController.State.Idle, controller.getPlayerState());

        view.getLifecycleDelegate().resume();
        // The controller is read back from the view after resume instead of reusing the local one.
        // It must come back paused at the position set before the release.
        PlayerController resumed = view.getPlayerController();
        runUntil(() -> resumed.getPlayerState() == PlayerController.State.Pausing);
        assertEquals(400_000L, resumed.getPosition());
    }

    // ---------------------------------------------------------------------------------------------

    private static void runUntil(BooleanSupplier condition) {
        // A 30 s wall-clock limit; the condition may need real time, because player work runs on
        // other threads.
        long deadline = System.nanoTime() + 30_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("timeout");
            }
            // Advances the main looper by 10 ms of Robolectric time, so posted tasks and delayed
            // messages run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                // A short real sleep lets work on other threads make progress between looper
                // steps.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle delivers callbacks already queued when the condition became true, so the
        // listener's lists are complete before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File writeWav(File file, int sampleRate, int millis) throws IOException {
        // The sample count comes from rate and length: 8000 Hz for 500 ms gives 4000 samples, or
        // 8000 bytes of 16-bit mono PCM.
        int samples = sampleRate * millis / 1000;
        ByteBuffer pcm = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < samples; i++) {
            // A 440 Hz sine at amplitude 8000, well inside the range of a signed 16-bit sample.
            pcm.putShort((short) (Math.sin(2 * Math.PI * 440 * i / sampleRate) * 8000));
        }
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own field: 36 header bytes plus the data,
        // which makes 8036 for 4000 samples.
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm.capacity()).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        // The fmt chunk holds size 16, format 1 (PCM), one channel, the sample rate, a byte rate
        // of two bytes per sample, a block align of 2 and 16 bits per sample.
        header.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(sampleRate).putInt(sampleRate * 2).putShort((short) 2).putShort((short) 16);
        // The data chunk size equals the PCM byte count, and the 44-byte header is filled
        // completely.
        header.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm.capacity());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(pcm.array());
        }
        return file;
    }

    /**
     * A static 10 s presentation with 2 s segments. It has one video set with three resolutions
     * and two audio sets, English then French, each with one representation. Both the quality test
     * and the audio test use it.
     */
    private static final String MPD = "<?xml version=\"1.0\"?>\n"
            + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT10S\" minBufferTime=\"PT2S\""
            + " profiles=\"urn:mpeg:dash:profile:isoff-live:2011\"><Period id=\"1\">"
            + "<AdaptationSet mimeType=\"video/mp4\" codecs=\"avc1.4d401f\">"
            + "<SegmentTemplate timescale=\"1000\" duration=\"2000\" startNumber=\"1\""
            + " initialization=\"init_$RepresentationID$.mp4\" media=\"seg_$RepresentationID$_$Number$.m4s\"/>"
            + "<Representation id=\"v360\" bandwidth=\"500000\" width=\"640\" height=\"360\"/>"
            + "<Representation id=\"v720\" bandwidth=\"1500000\" width=\"1280\" height=\"720\"/>"
            + "<Representation id=\"v1080\" bandwidth=\"3000000\" width=\"1920\" height=\"1080\"/>"
            + "</AdaptationSet>"
            + "<AdaptationSet mimeType=\"audio/mp4\" codecs=\"mp4a.40.2\" lang=\"en\">"
            + "<SegmentTemplate timescale=\"1000\" duration=\"2000\" startNumber=\"1\""
            + " initialization=\"init_$RepresentationID$.mp4\" media=\"seg_$RepresentationID$_$Number$.m4s\"/>"
            + "<Representation id=\"a_en\" bandwidth=\"128000\" audioSamplingRate=\"48000\"/></AdaptationSet>"
            + "<AdaptationSet mimeType=\"audio/mp4\" codecs=\"mp4a.40.2\" lang=\"fr\">"
            + "<SegmentTemplate timescale=\"1000\" duration=\"2000\" startNumber=\"1\""
            + " initialization=\"init_$RepresentationID$.mp4\" media=\"seg_$RepresentationID$_$Number$.m4s\"/>"
            + "<Representation id=\"a_fr\" bandwidth=\"128000\" audioSamplingRate=\"48000\"/></AdaptationSet>"
            + "</Period></MPD>";

    /** An AAC decoder in the codec list, so that the audio renderer handles the formats. */
    private static void registerAacDecoder() {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MimeTypes.AUDIO_AAC);
        CodecProfileLevel lc = new CodecProfileLevel();
        lc.profile = CodecProfileLevel.AACObjectLC;
        lc.level = 0;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("fake.aac.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format)
                        .setProfileLevels(new CodecProfileLevel[]{lc})
                        .build())
                .build());
    }

    /** An H.264 decoder in the codec list, so that the video renderer handles the formats. */
    private static void registerAvcDecoder() {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MimeTypes.VIDEO_H264);
        CodecProfileLevel main = new CodecProfileLevel();
        main.profile = CodecProfileLevel.AVCProfileMain;
        main.level = CodecProfileLevel.AVCLevel51;
        CodecProfileLevel high = new CodecProfileLevel();
        // Both Main and High profiles are advertised at level 5.1 for the manifest's avc1 formats.
        high.profile = CodecProfileLevel.AVCProfileHigh;
        high.level = CodecProfileLevel.AVCLevel51;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("fake.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format)
                        .setProfileLevels(new CodecProfileLevel[]{main, high})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());
    }

    private static File writeFile(File file, String content) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The text is written as UTF-8, and any earlier file of the same name is replaced.
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    private static File writeVtt(File file, String text) throws IOException {
        // A single cue from 0 to 0.9 s, which falls inside the 1 s tone the subtitle test plays
        // alongside it.
        String vtt = "WEBVTT\n\n00:00:00.000 --> 00:00:00.900\n" + text + "\n";
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(vtt.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }
}
