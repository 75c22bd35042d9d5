/*
 * Initialises the SmartLib singleton with loopback addresses and opens a streaming session with
 * default options. It then checks that asking the session for a manifest URL returns that same URL
 * without an error.
 */
package com.branovex.sdk.zenmetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.zenmetor.smartlib.SmartLib;
import tv.zenmetor.smartlib.session.streaming.StreamingSession;
import tv.zenmetor.smartlib.session.streaming.StreamingSessionOptions;
import tv.zenmetor.smartlib.session.streaming.StreamingSessionResult;

/** The ad engine (ZenmetorPlugin's SmartLib) loads its script from the app's assets and answers a session's URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartLibEngineTest {

    @Test
    public void engineLoadedFromAssetsHandsBackTheStreamUrl() {
        // init is called on the shared instance before any session is created from it.
        SmartLib.getInstance().init(ApplicationProvider.getApplicationContext(), "http://127.0.0.1/analytics", "", "127.0.0.1");
        StreamingSession session = SmartLib.getInstance().createStreamingSession(StreamingSessionOptions.create());

        StreamingSessionResult result = session.getURL("http://127.0.0.1/live/manifest.mpd");

        assertFalse(result.isError());
        // The result must carry the manifest URL unchanged.
        assertEquals("http://127.0.0.1/live/manifest.mpd", result.getURL());
    }
}
