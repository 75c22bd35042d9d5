/*
 * Immutable description of one advert and its place in its break, as handed to the ad listener
 * callbacks.
 */
package com.branovex.android.adverts;

/**
 * One advert of an ad break.
 */
public class Ad {
    public final String id;
    public final String title;
    public final long durationUs;
    public final int positionInBreak;
    public final int breakSize;
    public final boolean skippable;

    public Ad(String id, String title, long durationUs, int positionInBreak, int breakSize, boolean skippable) {
        this.id = id;
        this.title = title;
        this.durationUs = durationUs;
        this.positionInBreak = positionInBreak;
        this.breakSize = breakSize;
        this.skippable = skippable;
    }

    @Override
    public String toString() {
        // positionInBreak is zero-based, so the second advert of three prints as "2/3".
        return "Ad{id=" + id + ", " + (positionInBreak + 1) + "/" + breakSize + "}";
    }
}
