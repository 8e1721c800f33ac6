package epic.mychart.android.library.api.prelogin;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import epic.mychart.android.library.prelogin.AccountManagementWebViewActivity;
import epic.mychart.android.library.prelogin.WebServer;

/**
 * Contains prelogin-friendly version of the APIs in the library.
 */
public class WPAPIPrelogin {

    /**
     * Make the password recovery activity intent using prelogin friendly access.
     *
     * @param context The current context.
     * @return The intent.
     */
    public static Intent makeRecoverPasswordIntent(@NonNull Context context) {
        // No authentication check is made here, so the intent can be built before login. The
        // server is the branded server for this context.
        return AccountManagementWebViewActivity.createIntent(context, WebServer.getBrandedServer(context), AccountManagementWebViewActivity.AcctManagementType.PasswordRecovery);
    }

    /**
     * Make the username recovery activity intent using prelogin friendly access.
     *
     * @param context The current context.
     * @return The intent.
     */
    public static Intent makeRecoverUsernameIntent(@NonNull Context context) {
        // Built the same way as the password recovery intent; only the account management type
        // differs.
        return AccountManagementWebViewActivity.createIntent(context, WebServer.getBrandedServer(context), AccountManagementWebViewActivity.AcctManagementType.UsernameRecovery);
    }

    /**
     * Make the reset password (after max attempts have been exceeded) activity intent using prelogin friendly access.
     *
     * @param context The current context.
     * @return The intent.
     */
    public static Intent makeResetPasswordOnMaxPasswordAttemptsExceededIntent(@NonNull Context context) {
        // Also built without an authenticated session, like the other recovery intents.
        return AccountManagementWebViewActivity.createIntent(context, WebServer.getBrandedServer(context),
            AccountManagementWebViewActivity.AcctManagementType.ResetPasswordOnMaxPasswordAttemptsExceeded);
    }

    /**
     * Make the sign-up activity intent using prelogin friendly access.
     *
     * @param context The current context.
     * @return The intent.
     */
    public static Intent makeSignUpIntent(@NonNull Context context) {
        // Targets the branded server for this context, like the other prelogin intents.
        return AccountManagementWebViewActivity.createIntent(context, WebServer.getBrandedServer(context),
            AccountManagementWebViewActivity.AcctManagementType.SignUp);
    }

}
