package com.mm.android.eventcollectionmodule.JJEvent.exception;

/**
 * Unchecked failure of an event report request.
 */
public class EventException extends RuntimeException {
    public EventException(Throwable cause) {
        super(cause);
    }
}
