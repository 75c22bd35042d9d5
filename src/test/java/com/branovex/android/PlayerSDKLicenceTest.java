/*
 * Checks, under Robolectric, how the player SDK's static setup reports failure through
 * waitForInitialization: once after init with a licence that cannot be verified, and once with no
 * init at all. Both cases surface as a BranovexPlayerException whose type the tests compare by
 * number. tearDown calls deinit after every test so no SDK state carries into the next one.
 */
package com.branovex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.branovex.android.player.exceptions.BranovexPlayerException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The SDK's licence check stays in force: no licence can be verified without the native library,
 * so initialization ends with the SDK's "invalid licence" error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerSDKLicenceTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @After
    public void tearDown() {
        // Runs after the second test too, where init was never called.
        PlayerSDK.deinit();
    }

    @Test
    public void initReportsAnInvalidLicence() throws Throwable {
        // init sits outside the try: the test expects it to return normally and the failure to
        // show only when waiting for the result.
        PlayerSDK.init(context, "a licence that cannot be verified");
        try {
            PlayerSDK.waitForInitialization();
            fail("initialization succeeded without a valid licence");
        } catch (BranovexPlayerException e) {
            assertEquals(8, e.getType());
            // The outer type is the same one the no-init case gets below; the more specific type
            // is carried by the cause.
            assertTrue(e.getCause() instanceof BranovexPlayerException);
            assertEquals(23, ((BranovexPlayerException) e.getCause()).getType());
        }
    }

    @Test
    public void waitingWithoutInitIsAnError() throws Throwable {
        try {
            PlayerSDK.waitForInitialization();
            fail("no error without init");
        } catch (BranovexPlayerException e) {
            assertEquals(8, e.getType());
        }
    }
}
