package tv.zenmetor.smartlib.engine.system;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import com.hippo.quickjs.android.JSString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.zenmetor.motorjs.JSContext;
import tv.zenmetor.motorjs.QuickJS;

/** A script of the engine keeps values through the native cache handler, across engine contexts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CacheHandlerTest {

    private static JSContext newContext() {
        return new QuickJS.Builder().build().createJSRuntime().createJSContext();
    }

    @Test
    public void scriptStoresAndReadsThroughTheCache() {
        JSContext first = newContext();
        first.getGlobalObject().setProperty("cache",
                new CacheHandler(ApplicationProvider.getApplicationContext(), first).createJSObject());
        first.evaluate("cache.setItem('session', 'abc'); cache.setItem('gone', 'x'); cache.removeItem('gone');", "store.js");

        JSContext second = newContext();
        second.getGlobalObject().setProperty("cache",
                new CacheHandler(ApplicationProvider.getApplicationContext(), second).createJSObject());
        assertEquals("abc|null", second.evaluate("cache.getItem('session') + '|' + cache.getItem('gone')", "read.js")
                .cast(JSString.class).getString());
    }
}
