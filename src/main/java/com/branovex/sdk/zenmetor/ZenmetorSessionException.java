package com.branovex.sdk.zenmetor;

/**
 * A Zenmetor session could not give the URL or token a request needs.
 */
public class ZenmetorSessionException extends Exception {
    public ZenmetorSessionException(String message) {
        super(message);
    }

    public ZenmetorSessionException(String message, Throwable cause) {
        super(message, cause);
    }
}
