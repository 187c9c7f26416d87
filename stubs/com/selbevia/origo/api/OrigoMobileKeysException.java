// Stand-in for the mobile keys SDK's API exception (com.selbevia.origo.api), which no registry
// serves.
package com.selbevia.origo.api;

/**
 * A failed mobile keys call, with the error code that says why.
 */
public class OrigoMobileKeysException extends Exception {

    private final OrigoMobileKeysApiErrorCode errorCode;

    public OrigoMobileKeysException(OrigoMobileKeysApiErrorCode errorCode, String message) {
        this(errorCode, message, null);
    }

    public OrigoMobileKeysException(OrigoMobileKeysApiErrorCode errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public OrigoMobileKeysApiErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * The message of the underlying cause, else this exception's own message, else the error
     * code's name; never null, so it can go straight to a log call.
     */
    public String getCauseMessage() {
        Throwable cause = getCause();
        if (cause != null && cause.getMessage() != null) {
            return cause.getMessage();
        }
        return getMessage() != null ? getMessage() : String.valueOf(errorCode);
    }
}
