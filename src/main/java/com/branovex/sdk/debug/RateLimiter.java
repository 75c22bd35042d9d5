package com.branovex.sdk.debug;

/**
 * Interface to model a Rate Limiter.
 */
public interface RateLimiter {

    /**
     * Sets the limit in bit/s. A limit &lt;= 0 will disable the rate limit. This method can be
     * called during downloading to change the limit at runtime.
     */
    void setLimit(long limitBps);

    /**
     * @return The current limit in bit/s.
     */
    long getLimit();
}
