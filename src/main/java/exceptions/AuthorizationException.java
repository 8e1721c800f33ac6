package exceptions;

/**
 * Thrown when Google answers a token or Fitness request with 401 Unauthorized: the access or refresh
 * token is no longer valid.
 */
public class AuthorizationException extends Exception {

    public AuthorizationException() {
        super("Google Fit authorization failed");
    }
}
