/*
 * Packs a track group index and a track index into one int and unpacks them again. The track fills
 * the upper 16 bits and the group the lower ones, and bits 12 to 15 are forced on as a marker that
 * both decoders require.
 */
package com.branovex.android.downloader;

public class TrackIndexConverter {

    private static final int MAGIC = 0xF000;

    public static int toTrackGroupFromCompositeIndex(
            final int compositeIndex) {
        if (hasMagic(compositeIndex)) {
            return fromLSB(removeMagic(compositeIndex));
        }
        return -1;
    }

    public static int toTrackFromCompositeIndex(final int compositeIndex) {
        if (hasMagic(compositeIndex)) {
            return fromMSB(removeMagic(compositeIndex));
        }
        return -1;
    }

    public static int toCompositeIndex(final int trackGroup, final int track) {
        // Example: group 2 and track 3 give (3 << 16) + 2 = 0x30002, and OR 0xF000 gives 0x3F002;
        // decoding clears the marker, which leaves a low part of 2 and a high part of 3.
        return addMagic(toMSB(track) + toLSB(trackGroup));
    }

    private static boolean hasMagic(final int x) {
        return (x & MAGIC) == MAGIC;
    }

    private static int removeMagic(final int x) {
        return x & ~MAGIC;
    }

    private static int toLSB(final int selTrackGroup) {
        return selTrackGroup & 0xFFFF;
    }

    private static int toMSB(final int selTrack) {
        return (selTrack & 0xFFFF) << 16;
    }

    private static int fromMSB(final int msb) {
        return (msb & 0xFFFF0000) >> 16;
    }

    private static int fromLSB(final int msb) {
        return (msb & 0x0000FFFF);
    }

    private static int addMagic(final int x) {
        return x | MAGIC;
    }
}
