/*
 * Feeds a two-cue WebVTT string to SubtitleParserHelper on the main looper and queries it by
 * playback time in milliseconds. A second test passes a string the parser must reject.
 */
package com.branovex.sdk.base.subtitles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SubtitleParserHelperTest {

    private static final String VTT = "WEBVTT\n\n"
            + "00:00:01.000 --> 00:00:03.000\nHello\n\n"
            + "00:00:04.000 --> 00:00:06.000\nWorld\n";

    @Test
    public void parsesWebVttAndFollowsTheTime() throws Exception {
        SubtitleParserHelper helper = new SubtitleParserHelper(Looper.getMainLooper(), null);
        helper.setType(0);
        helper.parseString(VTT, "en", 2000);

        // At 2000 ms the first cue, which runs from 1000 to 3000, is active.
        assertEquals("Hello", helper.getCues(2000).get(0).text.toString());
        // 3500 falls in the gap between the cues, so no cue is returned.
        assertTrue(helper.getCues(3500).isEmpty());
        // updateRenderModel returns true at 4500, the first update inside the second cue, and
        // false at 5000 inside that same cue. It therefore reports a change rather than the
        // presence of a cue.
        assertTrue(helper.updateRenderModel(4500));
        assertFalse(helper.updateRenderModel(5000));
        assertEquals("World", helper.getCues(5000).get(0).text.toString());
    }

    @Test(expected = Exception.class)
    public void rejectsADocumentThatIsNotWebVtt() throws Exception {
        SubtitleParserHelper helper = new SubtitleParserHelper(Looper.getMainLooper(), null);
        helper.setType(0);
        // The text has no WEBVTT header line, and the test passes only if parseString throws.
        helper.parseString("not a subtitle", "en", 2000);
    }
}
