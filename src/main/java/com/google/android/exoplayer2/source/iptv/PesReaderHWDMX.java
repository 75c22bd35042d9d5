/*
 * Passes the whole 188-byte transport packets of one elementary stream to a track output, grouping
 * them into samples instead of parsing PES headers. The constructor maps the stream type to a
 * track type and MIME type. init must run before consume: it derives the pid from the format id,
 * opens the track, writes a placeholder format and writes the one-byte prefix of the first sample.
 * consume appends packets, and when flag bit 0 is set it first closes the pending sample with
 * crypto metadata whose mode setEcmData may change. Sample timestamps come from the wall clock,
 * not from the stream.
 */
package com.google.android.exoplayer2.source.iptv;

import android.media.MediaCas;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.cas.WvCasSession;
import com.google.android.exoplayer2.cas.WvCasSessionManager;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.ParsableBitArray;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.TimestampAdjuster;

import java.util.Collections;

public final class PesReaderHWDMX extends PesReaderScramble {

	private static final String TAG = "PesReaderHWDMX";
	private static final int STATE_FINDING_HEADER = 0;
	private static final int STATE_READING_HEADER = 1;
	private static final int STATE_READING_HEADER_EXTENSION = 2;
	private static final int STATE_READING_BODY = 3;

	private static final int AML_DATA_BLOCK_SIZE = 10 * 1024;
	private static final int DVB_PACKET_SIZE = 188;
	private static final int HEADER_SIZE = 9;
	private static final int MAX_HEADER_EXTENSION_SIZE = 10;
	private static final int PES_SCRATCH_SIZE = 10;
 
	private TsPayloadReader.EsInfo esInfo;
	private String formatId;
	private TsPayloadReader.TrackIdGenerator idGenerator;
	private TimestampAdjuster timestampAdjuster;
	private WvCasSessionManager casSessionManager;
	private WvCasSession casSession;
	private MediaCas.Session mediaCasSession;
	private byte[] caPrivateData;
	private byte[] ecmData;
	private byte ecmDecryptMode;
	private ExtractorOutput extractorOutput;
	private TrackOutput output;

	private String trackMimeType;
	private int trackType;
	private int streamType;
	private boolean createdTrack;


	private final ParsableBitArray pesScratch;

	private int state;
	/**
	 * Byte count of the sample being built, including its one-byte zero prefix; it is passed as
	 * the sample size when the sample is closed.
	 */
	private int bytesRead;

	private int pid;
	/**
	 * Timestamp in microseconds given to the next closed sample; it is synthesized, never read
	 * from PES headers.
	 */
	private long fakePesTimeUs;
	/**
	 * Wall-clock origin taken in init; the synthesized timestamps are measured from it.
	 */
	private long timeAtInit;	//us 

	public PesReaderHWDMX(int _streamType, TsPayloadReader.EsInfo _esInfo, WvCasSessionManager _casSessionManager) {
		pid = -1;
		pesScratch = new ParsableBitArray(new byte[PES_SCRATCH_SIZE]);
		state = STATE_FINDING_HEADER;

		streamType = _streamType;
		esInfo = _esInfo;
		casSessionManager = _casSessionManager;

		// Stream types not listed get TRACK_TYPE_UNKNOWN and an empty MIME type, so none of init's
		// format branches matches them and no format is written.
		switch (streamType) {
			case TsExtractor.TS_STREAM_TYPE_MPA:
			case TsExtractor.TS_STREAM_TYPE_MPA_LSF:
				trackType = C.TRACK_TYPE_AUDIO;
				trackMimeType = MimeTypes.AUDIO_MPEG;
				break;
			case TsExtractor.TS_STREAM_TYPE_AAC_ADTS:
			case TsExtractor.TS_STREAM_TYPE_AAC_LATM:
				trackType = C.TRACK_TYPE_AUDIO;
				trackMimeType = MimeTypes.AUDIO_AAC;
				break;
			case TsExtractor.TS_STREAM_TYPE_H262:
				trackType = C.TRACK_TYPE_VIDEO;
				trackMimeType = MimeTypes.VIDEO_MPEG2;
				break;
			case TsExtractor.TS_STREAM_TYPE_AC3:
				trackType = C.TRACK_TYPE_AUDIO;
				trackMimeType = "audio/ac3";
				break;
			case TsExtractor.TS_STREAM_TYPE_AC4:
				trackType = C.TRACK_TYPE_AUDIO;
				trackMimeType = "audio/ac4";
				break;
			case TsExtractor.TS_STREAM_TYPE_E_AC3:
				trackType = C.TRACK_TYPE_AUDIO;
				trackMimeType = MimeTypes.AUDIO_E_AC3;
				break;
			case TsExtractor.TS_STREAM_TYPE_H264:
				trackType = C.TRACK_TYPE_VIDEO;
				trackMimeType = MimeTypes.VIDEO_H264;
				break;
			case TsExtractor.TS_STREAM_TYPE_H265:
				trackType = C.TRACK_TYPE_VIDEO;
				trackMimeType = MimeTypes.VIDEO_H265;
				break;
			case TsExtractor.TS_STREAM_TYPE_DTS:
			case TsExtractor.TS_STREAM_TYPE_HDMV_DTS:
				trackType = C.TRACK_TYPE_AUDIO;
				trackMimeType = MimeTypes.AUDIO_DTS;
				break;
			default:
				trackType = C.TRACK_TYPE_UNKNOWN;
				trackMimeType = "";
				break;
		}
		Log.d(TAG,"PesReaderHWDMX created. trackType:" + trackType + " mimeType: " + trackMimeType);
	}

	@Override
	public void init( TimestampAdjuster _timestampAdjuster, ExtractorOutput _extractorOutput, 
					TsPayloadReader.TrackIdGenerator _idGenerator) {

		timestampAdjuster = _timestampAdjuster;
		extractorOutput = _extractorOutput;
		idGenerator = _idGenerator;

		// The format id may have the form "x/y", where the pid is the part after the slash:
		// "1/256" gives 256; otherwise the whole id is parsed.
		idGenerator.generateNewId();
		formatId = idGenerator.getFormatId();
		String[] strArray = formatId.split("/");
		if(strArray.length == 2)
			pid = Integer.parseInt(strArray[1]);
		else
			pid = Integer.parseInt(formatId);

		fakePesTimeUs = 0;
		timeAtInit = System.nanoTime() / 1000;
		// The reset uses DO_NOT_OFFSET, so the adjuster applies no offset to timestamps.
		timestampAdjuster.reset(TimestampAdjuster.DO_NOT_OFFSET);

		output = extractorOutput.track(idGenerator.getTrackId(), trackType);

		// Every sample starts with this single zero byte, and bytesRead starts at 1 to count it;
		// consume's check bytesRead > 1 therefore means at least one packet follows the prefix.
		byte junk = (byte)0;
		ParsableByteArray junkdata = new ParsableByteArray(new byte[]{junk});
		output.sampleData(junkdata,1);

		bytesRead = 1;

		// The format values are fixed because no stream headers are parsed. The codecs string is
		// the MIME subtype: "video/avc" gives "avc".
		if(trackType == C.TRACK_TYPE_VIDEO){
			Log.d(TAG,"Video Track Format created.");
			// ExoPlayer 2.14's Format carries no CA private data
			output.format(new Format.Builder().setId(formatId)
					.setSampleMimeType(trackMimeType)
					.setCodecs(trackMimeType.substring(trackMimeType.indexOf("/") + 1))
					.setAverageBitrate(2000000)
					.setMaxInputSize(1024)
					.setWidth(1920)
					.setHeight(1080)
					.setFrameRate(50f)
					.setInitializationData(Collections.singletonList(new byte[]{(byte)0}))
					.setRotationDegrees(0)
					.setPixelWidthHeightRatio(1f)
					.build());
		}
		else if(trackType == C.TRACK_TYPE_AUDIO){
			Log.d(TAG,"Audio Track Format created.");
			output.format(new Format.Builder().setId(formatId)
					.setSampleMimeType(trackMimeType)
					.setCodecs(trackMimeType.substring(trackMimeType.indexOf("/") + 1))
					.setChannelCount(2)
					.setSampleRate(48000)
					.setInitializationData(Collections.singletonList(new byte[]{(byte)0}))
					.setLanguage(esInfo.language)
					.build());
		}
		else if(trackType == C.TRACK_TYPE_TEXT){
			Log.d(TAG,"Text Track Format created.");
			output.format(new Format.Builder().setId(formatId).setSampleMimeType(trackMimeType).build());
		}

	}

	@Override
	public void seek() {
		 
	}

	@Override
	public void consume(ParsableByteArray data, int flags) throws ParserException {
		byte[] key =	new byte[16];
		
		// Until an ECM has set the mode, mode 2 is used as the default.
		if(ecmDecryptMode == 0)
			ecmDecryptMode = 2;

		// Bit 0 of the flags marks the start of a new sample: emit the bytes gathered so far as one sample.
		if( (flags&0x01) != 0 && bytesRead > 1){
			// ExoPlayer 2.14's CryptoData carries no ECM nor subsample sizes
			TrackOutput.CryptoData cryptoData = new TrackOutput.CryptoData(ecmDecryptMode, key, 1, 0);

			// 0x40000001 combines ExoPlayer's encrypted flag (1 << 30) with the key-frame flag
			// (1). An offset of 0 with size bytesRead makes the sample end at the last byte
			// written.
			output.sampleMetadata(fakePesTimeUs, 0x40000001, bytesRead,0,cryptoData);

			// When the wall clock has not passed the last stamp, the stamp advances by 20000 us,
			// so stamps strictly increase. With fake=100000 and cur=90000 the next stamp is
			// 120000; with cur=150000 it becomes 150000.
			long curTimeUs = (System.nanoTime()/1000) - timeAtInit;
			if( curTimeUs <= fakePesTimeUs)
				fakePesTimeUs = fakePesTimeUs + 200000 / 10;	//0.02s
			else
				fakePesTimeUs = curTimeUs;

			
			byte junk = (byte)0;
			ParsableByteArray junkdata = new ParsableByteArray(new byte[]{junk});
			output.sampleData(junkdata,1);

			bytesRead = 1;
		}
		
		// Rewind to the start of the whole TS packet so the full packet is written.
		int pidleft = DVB_PACKET_SIZE - data.bytesLeft();
		int pos = data.getPosition();
		if(pidleft > 0)
			data.setPosition(pos - pidleft); 

		output.sampleData(data, DVB_PACKET_SIZE);
		bytesRead += DVB_PACKET_SIZE;					
		return;
	}


	@Override
	public void setEcmData( byte[] data) {
		ecmData = data;

		// The first 16, 8 and 5 bits are skipped to reach a 2-bit data-format field. Format 0
		// selects mode 2 and format 1 selects mode 1, which match ExoPlayer's AES-CBC and AES-CTR
		// crypto-mode constants. Any other value keeps the previous mode.
		ParsableBitArray ecmArr = new ParsableBitArray();
		ecmArr.reset(ecmData);
		ecmArr.readBits(16);
		ecmArr.skipBits(8);
		ecmArr.readBits(5);
		byte ecmDataFormat = (byte)ecmArr.readBits(2);
		if(ecmDataFormat == 0)
			ecmDecryptMode = 2;
		else if(ecmDataFormat == 1 )	
			ecmDecryptMode = 1;
	}

	@Override
	public void setCaPrivateData( byte[] data) {
		// The data is only stored here; nothing shown reads it.
		caPrivateData = data;		
	}
	 
	/**
	 * Changing state also resets bytesRead to 0, which drops the prefix byte from the count.
	 */
	private void setState(int state) {
		this.state = state;
		bytesRead = 0;
	}

    @Override
	public int getTrackType() {
		return trackType;
	}

}
