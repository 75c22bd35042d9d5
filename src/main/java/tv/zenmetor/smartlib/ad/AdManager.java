/*
 * Groups a session's two ad callback interfaces: one receives the ad break list, the other the
 * begin, skippable and end events of breaks and ads. The class itself cannot be instantiated.
 */
package tv.zenmetor.smartlib.ad;

import java.util.ArrayList;

/**
 * Listeners of the ads of a session.
 */
public final class AdManager {

    private AdManager() {
    }

    public interface AdDataListener {
        void onAdData(ArrayList<AdBreakData> adBreaks);
    }

    public interface AdEventsListener {
        void onAdBreakBegin(AdBreakData adBreak);

        void onAdBegin(AdData ad, AdBreakData adBreak);

        void onAdSkippable(AdData ad, AdBreakData adBreak, long curTimeInroll, long firstQuartile, long midpoint);

        void onAdEnd(AdData ad, AdBreakData adBreak);

        void onAdBreakEnd(AdBreakData adBreak);
    }
}
