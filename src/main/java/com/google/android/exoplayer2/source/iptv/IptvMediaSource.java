package com.google.android.exoplayer2.source.iptv;

import android.net.Uri;
import android.util.SparseArray;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.cas.WvCasSessionManager;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.ResolvingDataSource;
import com.google.android.exoplayer2.util.TimestampAdjuster;

/**
 * IPTV live streams: an MPEG transport stream received over multicast UDP/RTP (see {@link IptvDataSourceFactory})
 * or HTTP. Part of the player SDK's additions to ExoPlayer.
 */
public final class IptvMediaSource {

    /** {@code DataSpec.customData} asking the IPTV data source to receive on the eth0 network interface. */
    public static final String NETWORK_INTERFACE_ETH0 = "eth0";

    private IptvMediaSource() {
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;
        private boolean useEth0;
        private boolean useHWDMX;
        private boolean ignoreDataTillKeyFrame = true;
        private WvCasSessionManager casSessionManager;
        private Object tag;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /** Receive multicast on the wired (eth0) interface. */
        public Factory setToUseEth0(boolean useEth0) {
            this.useEth0 = useEth0;
            return this;
        }

        /** Hand the whole TS packets of each stream on (for a hardware demuxer) instead of parsing them. */
        public Factory setToUseHWDMX(boolean useHWDMX) {
            this.useHWDMX = useHWDMX;
            return this;
        }

        /** When false, video may start on a non-IDR keyframe instead of waiting for the next IDR frame. */
        public Factory setIgnoreDataTillKeyFrame(boolean ignoreDataTillKeyFrame) {
            this.ignoreDataTillKeyFrame = ignoreDataTillKeyFrame;
            return this;
        }

        /** Has no effect: ExoPlayer 2.14's TsExtractor does not split a stream into periods on timestamp jumps. */
        public Factory setPeriodDiscontinuityThreshold(long thresholdUs) {
            return this;
        }

        public Factory setCasSessionManager(WvCasSessionManager casSessionManager) {
            this.casSessionManager = casSessionManager;
            return this;
        }

        public Factory setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public MediaSource createMediaSource(Uri uri) {
            DataSource.Factory upstream = !useEth0 ? dataSourceFactory : new ResolvingDataSource.Factory(dataSourceFactory,
                    dataSpec -> dataSpec.buildUpon().setCustomData(NETWORK_INTERFACE_ETH0).build());
            final TsPayloadReader.Factory readers = !useHWDMX
                    ? new DefaultTsPayloadReaderFactory(ignoreDataTillKeyFrame ? 0 : DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES)
                    : new TsPayloadReader.Factory() {
                        @Override
                        public SparseArray<TsPayloadReader> createInitialPayloadReaders() {
                            return new SparseArray<>();
                        }

                        @Override
                        public TsPayloadReader createPayloadReader(int streamType, TsPayloadReader.EsInfo esInfo) {
                            return new PesReaderHWDMX(streamType, esInfo, casSessionManager);
                        }
                    };
            ExtractorsFactory extractors = () -> new Extractor[]{
                    new TsExtractor(TsExtractor.MODE_SINGLE_PMT, new TimestampAdjuster(0), readers)};
            return new ProgressiveMediaSource.Factory(upstream, extractors).setTag(tag).createMediaSource(uri);
        }
    }
}
