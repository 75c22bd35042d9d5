package com.branovex.android.network;

/**
 * Changes requests before they are sent.
 */
public interface RequestModifier {
    /**
     * @return the request to send (the given one, changed or replaced); null keeps the previous request.
     */
    Request onRequest(Request request);
}
