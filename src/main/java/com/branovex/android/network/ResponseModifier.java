package com.branovex.android.network;

/**
 * Changes responses before the player uses them.
 */
public interface ResponseModifier {
    /**
     * @return the response to use (the given one, changed or replaced); null keeps the previous response.
     */
    Response onResponse(Response response);
}
