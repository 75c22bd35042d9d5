package tv.zenmetor.smartlib.session.streaming;

import com.hippo.quickjs.android.JSArray;
import com.hippo.quickjs.android.JSBoolean;
import com.hippo.quickjs.android.JSFunction;
import com.hippo.quickjs.android.JSNumber;
import com.hippo.quickjs.android.JSObject;
import com.hippo.quickjs.android.JSString;
import com.hippo.quickjs.android.JSValue;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import tv.zenmetor.motorjs.JSContext;
import tv.zenmetor.smartlib.engine.CoreEngine;
import tv.zenmetor.smartlib.engine.executor.CoreExecutor;

/**
 * Class that gives information about the streaming session result.
 * Call isError() function to know if any error occurred.
 */
public class StreamingSessionResult {

    /**
     * No error detected
     */
    public static final int RESULT_NO_ERROR  = 0;

    /**
     * CDN NanoCDN request - Session limit reached.
     */
    public static final int RESULT_NANOCDN_SESSION_LIMIT_REACHED  = 3201;

    /**
     * NanoCDN request - Session limit reached on the requested channel.
     */
    public static final int RESULT_NANOCDN_SESSION_LIMIT_REACHED_ON_REQUESTED_CHANNEL  = 3202;

    /**
     * NanoCDN channel unavailable.
     */
    public static final int RESULT_NANOCDN_CHANNEL_UNAVAILABLE  = 3204;

    /**
     * CDN response unreadable.
     */
    public static final int RESULT_CDN_RESPONSE_UNREADABLE  = 3101;

    /**
     * 0 Detailed error because there is no error.
     */
    public static final int RESULT_NO_DETAILED_ERROR  = 0;

    /**
     * -1 Detailed error because there is an error but parsing the error has failed
     */
    public static final int RESULT_DETAILED_ERROR_PARSING_ERROR  = -1;

    /**
     * NanoCDN local request not allowed while connected to Wi-Fi.
     */
    public static final int RESULT_NANOCDN_REQUEST_LOCAL_IF_CONNECTED_TO_WIFI_NOT_ALLOWED  = 3205;

    /**
     * 3203 NanoCDN service unavailable.
     */
    public static final int RESULT_NANOCDN_SERVICE_UNAVAILABLE  = 3203;

    /**
     * 3100 No Streaming URL returned by the CDN
     */
    public static final int RESULT_NO_STREAMING_URL_FOUND  = 3100;

    /**
     * 3206 NanoCDN response unreadable
     */
    public static final int RESULT_NANOCDN_RESPONSE_UNREADABLE  = 3206;

    /**
     * 3103 Requested URL not found on NanoCDN
     */
    public static final int RESULT_REQUESTED_URL_NOT_FOUND_ON_NANOCDN  = 3103;

    /**
     * 3102 Requested URL not found on the CDN
     */
    public static final int RESULT_REQUESTED_URL_NOT_FOUND_ON_CDN  = 3102;

    /**
     * 3104 Requested URL CDN error
     */
    public static final int RESULT_REQUESTED_URL_CDN_ERROR  = 3104;

    /**
     * 3400 API parameter format error
     */
    public static final int RESULT_API_PARAMETER_FORMAT_ERROR  = 3400;

    /**
     * 3401 User session has not yet been initialized properly
     */
    public static final int RESULT_API_NOT_INITIALIZED  = 3401;

    /**
     * 3500    Session has been stopped during the request time
     */
    public static final int RESULT_SESSION_HAS_BEEN_STOPPED_DURING_REQUEST  = 3500;

    /**
     * 3501 Request already return a streaming session result
     */
    public static final int RESULT_REQUEST_ALREADY_DONE  = 3501;

    /**
     * The executor and context come from the engine singleton at construction. Only the methods
     * that call back into JS use them.
     */
    public final CoreExecutor coreExecutor;
    public final JSContext jsContext;
    public final JSObject jsObject;

    public final String url;
    public final int errorCode;
    public final int detailedErrorCode;
    public final String detailedErrorMessage;

    public StreamingSessionResult(JSObject object) {

        this.coreExecutor = CoreEngine.getInstance().getCoreExecutor();
        this.jsContext = CoreEngine.getInstance().getJSContext();
        this.jsObject = object;

        // These four properties are read once, on the constructing thread rather than through
        // coreExecutor. The fields do not follow later changes to the JS object.
        this.url = jsObject.getProperty("url").cast(JSString.class).getString();
        this.errorCode = jsObject.getProperty("errorCode").cast(JSNumber.class).getInt();
        this.detailedErrorCode = jsObject.getProperty("detailedErrorCode").cast(JSNumber.class).getInt();
        this.detailedErrorMessage = jsObject.getProperty("detailedErrorMessage").cast(JSString.class).getString();
    }

    /**
     * Returns a human readable message for the main error code.
     */
    public String getErrorMessage() {

        // Starts as an empty string, which is returned unchanged if the task has not set a value
        // by the time execute returns.
        final AtomicReference<String> result = new AtomicReference<>("");

        coreExecutor.execute(new Runnable() {
            @Override
            public void run() {

                JSValue currentResult;
                JSFunction getErrorMessageFun = jsContext
                        .getGlobalObject()
                        .getProperty("smartlib")
                        .cast(JSObject.class)
                        .getProperty("StreamingSessionResult")
                        .cast(JSObject.class)
                        .getProperty("getErrorMessage")
                        .cast(JSFunction.class);

                // The message comes from the static getErrorMessage on the global
                // smartlib.StreamingSessionResult object. It is invoked with no this value and
                // only the main error code; the detailed code has its own text in
                // detailedErrorMessage.
                currentResult = getErrorMessageFun.invoke(null, jsContext.createJSNumber(errorCode));
                result.set(currentResult.cast(JSString.class).getString());
            }
        });

        return result.get();
    }

    /**
     * Returns URL list to be used for a playback fallback. Can return a empty list.
     */
    public ArrayList<String> getFallbackURLList() {

        // The list is created before the task runs, so the method returns an empty list, never
        // null, when nothing is added.
        final AtomicReference<ArrayList<String>> fallbackUrlList = new AtomicReference<>(new ArrayList<String>());

        coreExecutor.execute(new Runnable() {
            @Override
            public void run() {

                JSArray array = jsObject.getProperty("getFallbackURLList").cast(JSFunction.class).invoke(jsObject).cast(JSArray.class);

                for (int i = 0; i < array.getLength(); i++) {
                    // Every element of the JS array must be a string; each one is appended in
                    // array order.
                    fallbackUrlList.get().add(array.getProperty(i).cast(JSString.class).getString());
                }
            }
        });

        return fallbackUrlList.get();
    }

    /**
     * Returns a detailed error code that give more information about error encounter.
     */
    public int getDetailedErrorCode() {
        return detailedErrorCode;
    }

    /**
     * Returns a detailed error message that give more information about error encounter.
     */
    public String getDetailedErrorMessage() {
        return detailedErrorMessage;
    }

    /**
     * Returns the main error code.
     * To check if there is an error, call isError() function.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the URL to be used for launching playback.
     */
    public String getURL() {
        return url;
    }

    /**
     * Returns whether the main error code reports an error.
     */
    public boolean isError() {

        // Only errorCode decides the result; detailedErrorCode is not checked. For example,
        // errorCode 3101 gives true, and errorCode 0 gives false whatever the detailed code is.
        boolean isError = true;

        if (errorCode == RESULT_NO_ERROR) {
            isError = false;
        }

        return isError;
    }

    /**
     * Checks whether NanoCDN is used or not.
     */
    public boolean isNanoCDNUsed() {

        // Defaults to false if the task has not stored a value by the time execute returns.
        final AtomicBoolean result = new AtomicBoolean(false);

        coreExecutor.execute(new Runnable() {
            @Override
            public void run() {

                JSValue resultValue = jsObject.getProperty("isNanoCDNUsed").cast(JSFunction.class).invoke(jsObject);
                result.set(resultValue.cast(JSBoolean.class).getBoolean());

            }
        });
        return result.get();
    }

    @Override
    public String toString() {
        // The URL and detailed message are printed in quotes, and null values print as null.
        return "StreamingSessionResult{" +
                "mURL='" + url + '\'' +
                ", mErrorCode=" + errorCode +
                ", mDetailedErrorCode=" + detailedErrorCode +
                ", mDetailedErrorMessage='" + detailedErrorMessage + '\'' +
                '}';
    }
}
