/*
 * Unchecked exception that DefaultOrsClient.execute throws for any I/O or other exception it
 * catches, so callers need not declare it.
 */
package com.open.rest.api.sdk.client;

public class OrsException extends RuntimeException {
    private static final long serialVersionUID = -7605321547856634252L;

    public OrsException() {
        super();
    }
    public OrsException(String message) {
        super(message);
    }
    public OrsException(String message, Throwable cause) {
        super(message, cause);
    }
    public OrsException(Throwable cause) {
        super(cause);
    }
}
