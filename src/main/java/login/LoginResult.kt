package login

/**
 * Outcome of an EHR login attempt as EHRLoginBasePresenter handles it. header and body are the
 * alert texts the portal gave, if any; the presenter falls back to its own strings.
 */
sealed class LoginResult {

    object Success : LoginResult()

    class InvalidCredentials(val header: String? = null, val body: String? = null) : LoginResult()

    class TooManyAttempts(val header: String? = null, val body: String? = null) : LoginResult()

    open class Error(val header: String? = null, val body: String? = null) : LoginResult()

    /** A cancelled or otherwise failed login with nothing more known: handled as an error. */
    class Unknown : Error()
}
