package epic.mychart.android.library.api.general;

/**
 * An object that gives details on an error thrown from a WPAPI class. 
 */
public class WPError {

    /**
     * Fields are public and mutable, and the getters return whatever they currently hold.
     */
    public String message;
    public WPErrorType errorType;
    public Exception exception;

    /**
     * POJO type that holds relevant pieces of an error message from a WPAPI method call.
     * @param message Message that describes the reason for an error
     * @param errorType Type of error thrown from a method call
     */
    public WPError(String message, WPErrorType errorType) {
        // Leaves exception null, so getException can return null for errors that had no underlying
        // exception.
        this(message, errorType, null);
    }

    /**
     * POJO type that holds relevant pieces of an error message from a WPAPI method call.
     * @param message Message that describes the reason for an error
     * @param errorType Type of error thrown from a method call
     * @param exception Exception thrown from a method call
     */
    public WPError(String message, WPErrorType errorType, Exception exception) {
        this.message = message;
        this.errorType = errorType;
        this.exception = exception;
    }

    /**
     * Get the error type
     * @return A {@link WPErrorType}
     */
    public WPErrorType getErrorType() {
        return errorType;
    }

    /**
     * Get the exception
     * @return An Exception
     */
    public Exception getException() {
        return exception;
    }

    /**
     * Get the message
     * @return A string
     */
    public String getMessage() {
        return message;
    }

    public enum WPErrorType {
        /**
         * The error was unknown.
         */
        GENERIC_FAILURE,

        /**
         * The method was called prior to authentication.
         */
        NOT_AUTHENTICATED,

        /**
         * The server does not support using the attempted feature in the SDK.
         */
        MISSING_SERVER_UPDATE,

        /**
         * The user does not have the security needed to use this feature.
         */
        MISSING_SECURITY
    }
}
