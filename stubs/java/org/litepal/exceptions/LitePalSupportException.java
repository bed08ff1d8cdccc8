// Stand-in for LitePal 3.0.x (org.litepal.exceptions.LitePalSupportException), written from the project's callers.
package org.litepal.exceptions;

/** Thrown when the database or a model mapping cannot be used. */
public class LitePalSupportException extends RuntimeException {
    public LitePalSupportException(String message) {
        super(message);
    }

    public LitePalSupportException(String message, Throwable cause) {
        super(message, cause);
    }
}
