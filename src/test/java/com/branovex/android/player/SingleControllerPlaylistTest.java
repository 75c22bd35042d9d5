/*
 * Plays a two-item playlist of short generated WAV files through SingleControllerPlaylist under
 * Robolectric, then reads back what the listener saw and the playlist's final state. The test
 * writes both files to the app cache and wraps each in a PlayerConfig. It then opens the list and
 * drives the main looper with runUntil until onPlaylistEnded has fired. The listener appends each
 * item's content URL to changes and counts ended, and the assertions read only those fields and
 * the playlist getters. tearDown destroys the playlist after each test.
 */
package com.branovex.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.branovex.android.SdkConsts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
 * A playlist in one player: items follow each other and the end of the list is reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SingleControllerPlaylistTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Holds content URLs in the order onItemChange delivered them. The assertion expects exactly
     * one entry per item, so a repeated callback for the same item fails the test.
     */
    private final List<String> changes = new ArrayList<>();
    private int ended;
    private SingleControllerPlaylist playlist;

    @After
    public void tearDown() {
        // The null check keeps tearDown from failing when the test threw before the playlist was
        // built.
        if (playlist != null) {
            playlist.destroy();
        }
    }

    @Test
    public void playsTheItemsInOrderAndReportsTheEnd() throws IOException {
        PlayerConfig first = config(writeWav(new File(context.getCacheDir(), "first.wav"), 300));
        PlayerConfig second = config(writeWav(new File(context.getCacheDir(), "second.wav"), 300));
        playlist = new SingleControllerPlaylist(context, new SingleControllerPlaylist.PlaylistListener() {
            @Override
            public void onItemChange(PlayerConfig newConfig) {
                changes.add(newConfig.contentUrl);
            }

            @Override
            public void onPlaylistEnded() {
                ended++;
            }
        });
        playlist.open(Arrays.asList(first, second));
        runUntil(() -> ended > 0);

        assertEquals(Arrays.asList(first.contentUrl, second.contentUrl), changes);
        assertEquals(2, playlist.getSize());
        // After the end, the index stays on the last item, 1 in a list of 2, rather than moving
        // past it.
        assertEquals(1, playlist.getCurrentItemIndex());
        assertTrue(playlist.getPlayerState() == PlayerController.State.Finished);
    }

    private static PlayerConfig config(File file) {
        return new PlayerConfig.Builder(Uri.fromFile(file).toString()).contentType(SdkConsts.CONTENT_TYPE_MP4).get();
    }

    private static void runUntil(BooleanSupplier condition) {
        // 30_000_000_000 ns is a 30-second wall-clock limit, so a playlist that never ends fails
        // the test instead of looping forever.
        long deadline = System.nanoTime() + 30_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("timeout");
            }
            // Each pass moves the paused main looper's clock on by 10 ms so that posted and
            // delayed callbacks run. The short real sleep gives work on other threads time to
            // progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs tasks that were already queued when the condition turned true, so the
        // assertions see callbacks posted alongside the end.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File writeWav(File file, int millis) throws IOException {
        int sampleRate = 8000;
        // At 8000 Hz, 300 ms gives 2400 mono samples, which is 4800 bytes of 16-bit PCM.
        int samples = sampleRate * millis / 1000;
        ByteBuffer pcm = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < samples; i++) {
            pcm.putShort((short) (Math.sin(2 * Math.PI * 440 * i / sampleRate) * 8000));
        }
        // This is a standard 44-byte WAV header. The RIFF size counts the 36 header bytes after
        // that field plus the data, 4836 for 300 ms. The fmt chunk declares PCM, one channel, 16
        // bits and a byte rate of two bytes per sample.
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm.capacity()).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        header.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(sampleRate).putInt(sampleRate * 2).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm.capacity());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(pcm.array());
        }
        return file;
    }
}
