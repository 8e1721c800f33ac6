package epic.mychart.android.library.api.user;

import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;

import epic.mychart.android.library.utilities.IdleTimer;

/**
 * Used to access user information about the currently logged in user.
 *
 */

public final class WPAPIUserManager {

    /**
     * Returns the session's authenticate response. getAuthenticationStatus treats null as not
     * logged in.
     */
    public static IWPUser getUser() {
        return Session.getAuthenticateResponse();
    }

    public static boolean isLoggedIn() {
        return ViewUtils.isLoggedIn();
    }

    /**
     * Where in the login lifecycle the user currently is.
     */
    public enum AuthenticationStatus {
        /**
         * User is not logged in.
         */
        NOT_AUTHENTICATED,
        /**
         * User is logged in but not fully authenticated.
         */
        LIMITED_AUTHENTICATION,
        /**
         * User is logged in and fully authenticated.
         */
        FULLY_AUTHENTICATED,
    }

    /**
     * Returns the current authentication state.
     *
     * @return The current authentication state.
     */
    public static AuthenticationStatus getAuthenticationStatus() {
        // An idle timeout overrides a live session, so a timed-out user is NOT_AUTHENTICATED even
        // when getUser() is non-null. The null check also guards the dereference in the next
        // branch.
        if (getUser() == null || IdleTimer.isTimedOut()) {
            return AuthenticationStatus.NOT_AUTHENTICATED;
        } else if (Session.getAuthenticateResponse().isFullyAuthenticated()) {
            return AuthenticationStatus.FULLY_AUTHENTICATED;
        } else {
            return AuthenticationStatus.LIMITED_AUTHENTICATION;
        }
    }
}
