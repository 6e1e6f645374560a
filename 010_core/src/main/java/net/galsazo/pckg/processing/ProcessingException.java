package net.galsazo.pckg.processing;

import java.util.Collections;
import java.util.List;

import net.galsazo.pckg.client.okhttp.PfxClientException;

/**
 * A failed step of a fetch, deploy or read: the subject it failed on (an object, a type, an operation name), a
 * message, and the cause, which is a {@link PfxClientException} when the server refused the call.
 */
public class ProcessingException extends RuntimeException {

    /**
     * Transient: not serialized with the exception, so it is null after deserialization.
     */
    private final transient Object subject;

    public ProcessingException(Object subject, String message, Throwable cause) {
        // The cause's message is appended when present, e.g. "Cannot unfold labelTranslations:
        // <parser message>".
        super(cause == null || cause.getMessage() == null ? message : message + ": " + cause.getMessage(), cause);
        this.subject = subject;
    }

    public Object getSubject() {
        return subject;
    }

    public List<String> getServerMessages() {
        // Empty unless the cause is a PfxClientException.
        return getCause() instanceof PfxClientException
                ? ((PfxClientException) getCause()).getServerMessages() : Collections.emptyList();
    }
}
