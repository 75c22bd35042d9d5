/*
 * Builds data sources that read udp and rtp URIs straight from a socket and pass every other URI
 * to a DefaultDataSource made with the same user agent and read timeout. In open, each created
 * source chooses by scheme: it either forwards all later read, getUri and close calls to that
 * inner source, or binds a socket and serves datagram payloads. For rtp, packets are put back in
 * sequence order through a bounded reorder map, with header, extensions and padding stripped.
 * close resets the socket, queue and sequence state so the source can be opened again.
 */
package com.google.android.exoplayer2.source.iptv;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.analytics.IptvAnalyticsListener;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Data sources for IPTV: {@code udp://group:port} and {@code rtp://group:port} multicast (RTP packets put back in
 * sequence order, their headers stripped), other URIs through {@link DefaultDataSource}.
 * Part of the player SDK's additions to ExoPlayer.
 */
public final class IptvDataSourceFactory implements DataSource.Factory {
    private final Context context;
    private final String userAgent;
    @Nullable
    private final TransferListener listener;
    private final int rtpQueueSizeInPackets;
    private final int packetSize;
    private final int receiveBufferSize;
    private final int readTimeoutMs;

    /** The dispatcher is taken for the SDK's signature: this data source has no CAS events to report. */
    public IptvDataSourceFactory(Context context, String userAgent, @Nullable TransferListener listener,
                                 @Nullable IptvAnalyticsListener.EventDispatcher dispatcher, int rtpQueueSizeInPackets,
                                 int packetSize, int receiveBufferSize, int readTimeoutMs) {
        this.context = context;
        this.userAgent = userAgent;
        this.listener = listener;
        this.rtpQueueSizeInPackets = rtpQueueSizeInPackets;
        this.packetSize = packetSize;
        this.receiveBufferSize = receiveBufferSize;
        this.readTimeoutMs = readTimeoutMs;
    }

    @Override
    public DataSource createDataSource() {
        DataSource other = new DefaultDataSource(context, userAgent,
                DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, readTimeoutMs, false);
        IptvDataSource dataSource = new IptvDataSource(other);
        // The same listener goes on both sources: the outer one reports only udp and rtp
        // transfers, the inner one reports HTTP and other schemes.
        if (listener != null) {
            dataSource.addTransferListener(listener);
            other.addTransferListener(listener);
        }
        return dataSource;
    }

    private final class IptvDataSource extends BaseDataSource {
        private final DataSource other;
        /**
         * One receive buffer is reused for every datagram, and longer datagrams are truncated to
         * packetSize. UDP payloads point into this buffer, which is safe because the next receive
         * happens only after the current payload is fully read. RTP payloads are copied because
         * they may be queued.
         */
        private final DatagramPacket packet = new DatagramPacket(new byte[packetSize], packetSize);
        /**
         * Maps an RTP sequence number to a copied payload that arrived ahead of expectedSequence.
         */
        private final Map<Integer, byte[]> reorderQueue = new HashMap<>();
        @Nullable
        private DataSource delegate;
        @Nullable
        private MulticastSocket socket;
        @Nullable
        private InetAddress group;
        @Nullable
        private Uri uri;
        private boolean rtp;
        /**
         * A value of -1 means no RTP packet has been taken yet, so the first packet counts as in
         * order whatever its number; after that this is a 16-bit sequence number.
         */
        private int expectedSequence = -1;
        private byte[] payload = new byte[0];
        private int payloadOffset;
        private int payloadEnd;

        IptvDataSource(DataSource other) {
            super(/* isNetwork= */ true);
            this.other = other;
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            uri = dataSpec.uri;
            String scheme = uri.getScheme();
            if (!"udp".equals(scheme) && !"rtp".equals(scheme)) {
                delegate = other;
                return delegate.open(dataSpec);
            }
            rtp = "rtp".equals(scheme);
            transferInitializing(dataSpec);
            // A unicast host only binds the port; a group is joined only for a multicast address,
            // and eth0 is used only when customData carries the IPTV constant.
            InetAddress address = InetAddress.getByName(uri.getHost());
            socket = new MulticastSocket(uri.getPort());
            socket.setReceiveBufferSize(receiveBufferSize);
            socket.setSoTimeout(readTimeoutMs);
            if (address.isMulticastAddress()) {
                if (IptvMediaSource.NETWORK_INTERFACE_ETH0.equals(dataSpec.customData)) {
                    socket.setNetworkInterface(NetworkInterface.getByName("eth0"));
                }
                socket.joinGroup(address);
                group = address;
            }
            transferStarted(dataSpec);
            // A live socket stream has no known length.
            return C.LENGTH_UNSET;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (delegate != null) {
                return delegate.read(buffer, offset, length);
            }
            // A zero-length read returns at once instead of blocking for a packet.
            if (length == 0) {
                return 0;
            }
            // Loops because nextPayload may consume a packet without setting a payload, for
            // example when the packet is malformed, late or queued. A receive with no datagram
            // within readTimeoutMs throws and ends the read.
            while (payloadOffset == payloadEnd) {
                nextPayload();
            }
            int count = Math.min(length, payloadEnd - payloadOffset);
            System.arraycopy(payload, payloadOffset, buffer, offset, count);
            payloadOffset += count;
            bytesTransferred(count);
            return count;
        }

        /** Takes the next payload in order: a UDP datagram, or the next RTP packet by sequence number. */
        private void nextPayload() throws IOException {
            // Queued packets are served before the socket is read. Example: if 8 was queued while
            // 7 was missing, once 7 is played expectedSequence is 8 and 8 comes from the map.
            byte[] queued = reorderQueue.remove(expectedSequence);
            if (queued != null) {
                setPayload(queued, 0, queued.length);
                expectedSequence = (expectedSequence + 1) & 0xFFFF;
                return;
            }
            socket.receive(packet);
            byte[] data = packet.getData();
            int length = packet.getLength();
            if (!rtp) {
                setPayload(data, 0, length);
                return;
            }
            // RTP version 2 needs the top two bits of the first byte to be 10, and the fixed
            // header is 12 bytes.
            if (length < 12 || (data[0] & 0xC0) != 0x80) {
                return; // not an RTP version 2 packet
            }
            // The low four bits give the CSRC count, 4 bytes each: a first byte of 0x82 means 2
            // CSRCs and a start of 20.
            int start = 12 + 4 * (data[0] & 0x0F);
            if ((data[0] & 0x10) != 0 && start + 4 <= length) {
                // With the extension bit set, a 4-byte extension header follows, and its last two
                // bytes give the length in 32-bit words: a length of 3 skips 16 bytes.
                start += 4 + 4 * (((data[start + 2] & 0xFF) << 8) | (data[start + 3] & 0xFF));
            }
            // With the padding bit set, the last byte says how many trailing bytes to drop.
            int end = length - ((data[0] & 0x20) != 0 ? data[length - 1] & 0xFF : 0);
            if (start > end) {
                return;
            }
            int sequence = ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
            // The short cast gives the signed distance modulo 65536, so wraparound works: expected
            // 65534 and sequence 1 give ahead 3.
            int ahead = expectedSequence < 0 ? 0 : (short) (sequence - expectedSequence);
            if (ahead < 0) {
                return; // late or repeated
            }
            if (ahead == 0) {
                setPayload(Arrays.copyOfRange(data, start, end), 0, end - start);
                expectedSequence = (sequence + 1) & 0xFFFF;
                return;
            }
            // A packet that arrives early is held; a duplicate sequence number replaces the
            // earlier copy.
            reorderQueue.put(sequence, Arrays.copyOfRange(data, start, end));
            if (reorderQueue.size() > rtpQueueSizeInPackets) {
                // The missing packets are lost: go on from the earliest one held.
                int earliest = sequence;
                for (int held : reorderQueue.keySet()) {
                    // Forward distance from expectedSequence modulo 65536 picks the earliest held
                    // packet: with expected 10 and 12 and 15 held, expectedSequence becomes 12 and
                    // the next call takes 12 from the map.
                    if (((held - expectedSequence) & 0xFFFF) < ((earliest - expectedSequence) & 0xFFFF)) {
                        earliest = held;
                    }
                }
                expectedSequence = earliest;
            }
        }

        /**
         * end is an exclusive index into data.
         */
        private void setPayload(byte[] data, int offset, int end) {
            payload = data;
            payloadOffset = offset;
            payloadEnd = end;
        }

        @Nullable
        @Override
        public Uri getUri() {
            return delegate != null ? delegate.getUri() : uri;
        }

        @Override
        public void close() throws IOException {
            if (delegate != null) {
                delegate.close();
                delegate = null;
                return;
            }
            if (socket != null) {
                // leaveGroup may throw, but the finally block still closes the socket, resets the
                // RTP state and reports the end of the transfer.
                try {
                    if (group != null) {
                        socket.leaveGroup(group);
                    }
                } finally {
                    socket.close();
                    socket = null;
                    group = null;
                    reorderQueue.clear();
                    expectedSequence = -1;
                    payloadOffset = payloadEnd = 0;
                    transferEnded();
                }
            }
        }
    }
}
