/*
 * Sends hand-built RTP datagrams over loopback to the IPTV data source and checks the bytes it
 * returns, one per packet. The source is opened before anything is sent, because UDP datagrams
 * sent to a port with no bound socket are dropped.
 */
package com.branovex.android.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.exoplayer2.source.iptv.IptvDataSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/** The IPTV source (IPTVPlayerPlugin) reads RTP: payloads in sequence order, headers stripped, lost packets skipped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IptvDataSourceTest {

    @Test
    public void rtpPayloadsComeInSequenceOrder() throws Exception {
        int port;
        // A throwaway socket finds a free local port, then is closed so the source can bind that
        // port.
        try (DatagramSocket probe = new DatagramSocket()) {
            port = probe.getLocalPort();
        }
        DataSource source = new IptvDataSourceFactory(ApplicationProvider.getApplicationContext(), "test", null, null,
                /* rtpQueueSizeInPackets= */ 1, 1500, 65536, 2000).createDataSource();
        source.open(new DataSpec(Uri.parse("rtp://127.0.0.1:" + port)));
        // 8 comes after 9; 10 is lost: once more than one packet waits for it, reading goes on with 11.
        int[] sent = {7, 9, 8, 11, 12};
        try (DatagramSocket sender = new DatagramSocket()) {
            for (int sequence : sent) {
                byte[] packet = new byte[13]; // 12-byte RTP header, then one payload byte
                // 0x80 sets RTP version 2 with no padding, extension or CSRC entries, so the
                // header is exactly 12 bytes.
                packet[0] = (byte) 0x80;
                // Byte 3 is the low byte of the 16-bit sequence number; the payload byte repeats
                // it, so each output byte shows which packet it came from.
                packet[3] = (byte) sequence;
                packet[12] = (byte) sequence;
                sender.send(new DatagramPacket(packet, packet.length, InetAddress.getLoopbackAddress(), port));
            }
        }
        byte[] read = new byte[5];
        for (int i = 0; i < read.length; i++) {
            // Each read returns the single payload byte of one packet, written at offset i.
            assertEquals(1, source.read(read, i, read.length - i));
        }
        source.close();
        assertArrayEquals(new byte[]{7, 8, 9, 11, 12}, read);
    }
}
