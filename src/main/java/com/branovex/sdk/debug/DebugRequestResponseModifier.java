/*
 * Logs network requests and responses whose type is in the DebugPlugin lists, with a type label,
 * URI, payload size and headers. Each object is passed back unchanged, so traffic is not altered.
 * The type lists are read on every call, so changes to them apply to the next request or response.
 */
package com.branovex.sdk.debug;

import com.branovex.android.network.Request;
import com.branovex.android.network.RequestModifier;
import com.branovex.android.network.Response;
import com.branovex.android.network.ResponseModifier;
import com.branovex.logutils.Log;
import com.branovex.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class DebugRequestResponseModifier implements RequestModifier, ResponseModifier {
    private final DebugPlugin debugPlugin;

    public DebugRequestResponseModifier(DebugPlugin debugPlugin) {
        this.debugPlugin = debugPlugin;
    }

    @Override
    public Request onRequest(Request request) {
        // Logged only when the type is listed. The request is returned unchanged either way, and a
        // null payload prints as "None" instead of a byte count.
        if (debugPlugin.logRequestTypes.contains(request.type)) {
            StringBuilder headerBuilder = getHeaderString(request);
            Log.i(DebugPlugin.TAG, String.format("%s-Request to '%s' [Payload: %s]. Headers: %s",
                    getRequestTypeString(request.type), request.getUri(),
                    request.getData() == null ? "None" : request.getData().length + " bytes",
                    headerBuilder));
        }
        return request;
    }

    @Override
    public Response onResponse(Response response) {
        if (debugPlugin.logResponseTypes.contains(response.type)) {
            StringBuilder headerBuilder = getHeaderString(response);
            Log.i(DebugPlugin.TAG, String.format("%s-Response from '%s' [Payload: %s]. Headers: %s",
                    getResponseTypeString(response.type), response.uri,
                    response.getData() == null ? "None" : response.getData().length + " bytes",
                    headerBuilder));
        }
        return response;
    }

    /**
     * Builds key=value pairs separated by ", " in the map's iteration order; for example, headers
     * a=1 and b=2 give "a=1, b=2". An empty map gives "None". The counter puts the separator
     * before every entry but the first.
     */
    private StringBuilder getHeaderString(Request request) {
        StringBuilder headerBuilder = new StringBuilder();
        if (request.headers.size() == 0) {
            headerBuilder.append("None");
        } else {
            int i = 0;
            for (Map.Entry<String, String> entry : request.headers.entrySet()) {
                if (i++ > 0) {
                    headerBuilder.append(", ");
                }
                headerBuilder.append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        return headerBuilder;
    }

    private StringBuilder getHeaderString(Response response) {
        StringBuilder headerBuilder = new StringBuilder();
        if (response.headers.size() == 0) {
            headerBuilder.append("None");
        } else {
            int i = 0;
            for (Map.Entry<String, List<String>> entry : response.headers.entrySet()) {
                if (i++ > 0) {
                    headerBuilder.append(", ");
                }
                final List<String> value = entry.getValue();
                // A response header may carry several values; they are joined with "," so each
                // name stays one pair, e.g. Accept=x,y.
                headerBuilder.append(entry.getKey()).append("=").append(StringUtils.join(value, ","));
            }
        }
        return headerBuilder;
    }

    /**
     * Types 0, 1, 3 and 4 get names; 2 and any other value print as "Other".
     */
    private String getRequestTypeString(int type) {
        switch (type) {
            case 0:
                return "Manifest";
            case 1:
                return "Segment";
            case 3:
                return "DRM-Provision";
            case 4:
                return "DRM-License";
            default:
                return "Other";
        }

    }

    /**
     * Only DRM types 3 and 4 have names here; every other response type prints as "Unknown".
     */
    private String getResponseTypeString(int type) {
        switch (type) {
            case 3:
                return "DRM-Provision";
            case 4:
                return "DRM-License";
            default:
                return "Unknown";
        }
    }
}
