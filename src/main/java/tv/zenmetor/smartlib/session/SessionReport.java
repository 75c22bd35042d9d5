/*
 * Copies two properties of a JS result object into Java fields, falling back to 0 and null when a
 * property is missing or has another type.
 */
package tv.zenmetor.smartlib.session;

import com.hippo.quickjs.android.JSNumber;
import com.hippo.quickjs.android.JSObject;
import com.hippo.quickjs.android.JSString;
import com.hippo.quickjs.android.JSValue;

/**
 * What the engine reports when a session stops: its status code and the player error code.
 */
public class SessionReport {
    public final int statusCode;
    public final String playerErrorCode;

    public SessionReport(JSObject object) {
        JSValue status = object.getProperty("statusCode");
        // JS numbers are doubles and the cast truncates, so 2.9 gives 2 and -1.5 gives -1.
        statusCode = status instanceof JSNumber ? (int) ((JSNumber) status).getDouble() : 0;
        JSValue error = object.getProperty("playerErrorCode");
        playerErrorCode = error instanceof JSString ? ((JSString) error).getString() : null;
    }

    @Override
    public String toString() {
        return "SessionReport{statusCode=" + statusCode + ", playerErrorCode=" + playerErrorCode + "}";
    }
}
