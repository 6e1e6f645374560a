/*
 * Carries the HTTP status and reply body of a failed call of the older client, taking both from
 * the cause when it is an exception of the newer HTTP layer or of this class.
 */
package net.galsazo.restapiclient;

import java.io.IOException;

/**
 * A failed call of the older client: the HTTP status (0 when no reply came) and the body the server sent.
 */
public class PfxClientException extends IOException {

    private final int httpStatus;
    private final String bodyString;

    public PfxClientException(String message) {
        this(message, null);
    }

    /**
     * Because the status and body come from a cause of either exception type, wrapping one again
     * keeps them; any other cause, or none, gives status 0 and a null body.
     */
    public PfxClientException(String message, Throwable cause) {
        super(message, cause);
        if (cause instanceof net.galsazo.pckg.client.okhttp.PfxClientException) {
            this.httpStatus = ((net.galsazo.pckg.client.okhttp.PfxClientException) cause).getHttpStatus();
            this.bodyString = ((net.galsazo.pckg.client.okhttp.PfxClientException) cause).getBody();
        } else {
            this.httpStatus = cause instanceof PfxClientException ? ((PfxClientException) cause).httpStatus : 0;
            this.bodyString = cause instanceof PfxClientException ? ((PfxClientException) cause).bodyString : null;
        }
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public boolean isUnauthorized() {
        // True only for status 401.
        return httpStatus == 401;
    }

    public String getBodyString() {
        return bodyString;
    }
}
