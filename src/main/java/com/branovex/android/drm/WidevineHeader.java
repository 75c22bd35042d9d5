/*
 * Implements the Widevine PSSH payload as a protobuf-nano message. writeTo and
 * computeSerializedSize emit fields 1 to 7 only when they differ from their defaults, and they
 * must skip exactly the same fields or the cached size will disagree with the written bytes.
 * mergeFrom reads tags in a loop until the end of input. parseFrom merges bytes into a freshly
 * cleared instance, so an empty array yields all defaults.
 */
package com.branovex.android.drm;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The Widevine PSSH data (WidevineCencHeader protobuf message) as a protobuf-nano message.
 */
public interface WidevineHeader {

    final class WidevineCencHeader extends MessageNano {
        public int algorithm;
        public byte[][] keyId;
        public String provider;
        public byte[] contentId;
        public String trackTypeDeprecated;
        public String policy;
        public int cryptoPeriodIndex;

        /**
         * Starts from the cleared defaults, so parsing only overwrites the fields present in the
         * input.
         */
        public WidevineCencHeader() {
            clear();
        }

        /**
         * Resets every field to its default. A cachedSize of -1 marks the serialized size as not
         * yet computed, so MessageNano computes it again.
         */
        public WidevineCencHeader clear() {
            algorithm = 0;
            keyId = WireFormatNano.EMPTY_BYTES_ARRAY;
            provider = "";
            contentId = WireFormatNano.EMPTY_BYTES;
            trackTypeDeprecated = "";
            policy = "";
            cryptoPeriodIndex = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Every condition here must match its counterpart in computeSerializedSize. Null
            // entries in keyId are skipped in both methods.
            if (algorithm != 0) output.writeInt32(1, algorithm);
            if (keyId != null) {
                for (byte[] kid : keyId) {
                    if (kid != null) output.writeBytes(2, kid);
                }
            }
            if (provider != null && !provider.isEmpty()) output.writeString(3, provider);
            if (contentId != null && contentId.length > 0) output.writeBytes(4, contentId);
            if (trackTypeDeprecated != null && !trackTypeDeprecated.isEmpty()) output.writeString(5, trackTypeDeprecated);
            if (policy != null && !policy.isEmpty()) output.writeString(6, policy);
            if (cryptoPeriodIndex != 0) output.writeUInt32(7, cryptoPeriodIndex);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (algorithm != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, algorithm);
            if (keyId != null) {
                for (byte[] kid : keyId) {
                    if (kid != null) size += CodedOutputByteBufferNano.computeBytesSize(2, kid);
                }
            }
            if (provider != null && !provider.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(3, provider);
            if (contentId != null && contentId.length > 0) size += CodedOutputByteBufferNano.computeBytesSize(4, contentId);
            if (trackTypeDeprecated != null && !trackTypeDeprecated.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(5, trackTypeDeprecated);
            if (policy != null && !policy.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(6, policy);
            if (cryptoPeriodIndex != 0) size += CodedOutputByteBufferNano.computeUInt32Size(7, cryptoPeriodIndex);
            return size;
        }

        @Override
        public WidevineCencHeader mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // A tag is the field number shifted left by 3, OR'ed with the wire type. So 8 is
                // field 1 as a varint, 18 is field 2 length-delimited, and 56 is field 7 as a
                // varint. A tag of 0 means the input is exhausted.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        algorithm = input.readInt32();
                        break;
                    case 18: {
                        // Counts the consecutive field-2 entries starting here without consuming
                        // them. Example: with one existing keyId and three entries in a row, the
                        // new array has 4 slots. The loop reads slots 1 and 2, each followed by
                        // the next entry's tag, and slot 3 is read last without its trailing tag,
                        // because the outer loop reads that tag.
                        int length = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        int i = keyId == null ? 0 : keyId.length;
                        byte[][] newArray = new byte[i + length][];
                        if (i != 0) System.arraycopy(keyId, 0, newArray, 0, i);
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readBytes();
                            input.readTag();
                        }
                        newArray[i] = input.readBytes();
                        keyId = newArray;
                        break;
                    }
                    case 26:
                        provider = input.readString();
                        break;
                    case 34:
                        contentId = input.readBytes();
                        break;
                    case 42:
                        trackTypeDeprecated = input.readString();
                        break;
                    case 50:
                        policy = input.readString();
                        break;
                    case 56:
                        cryptoPeriodIndex = input.readUInt32();
                        break;
                    default:
                        // Unknown fields are skipped. parseUnknownField returns false on an
                        // end-group tag, which ends this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Throws InvalidProtocolBufferNanoException when the bytes are not a valid encoding of
         * this message.
         */
        public static WidevineCencHeader parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WidevineCencHeader(), data);
        }
    }
}
