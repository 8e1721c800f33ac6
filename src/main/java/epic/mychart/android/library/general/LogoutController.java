package epic.mychart.android.library.general;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.brivitra.patientengagement.authentication.login.utilities.SamlSessionManager;
import com.brivitra.patientengagement.core.mychartweb.WebSessionManager;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.WebUtil;

import epic.mychart.android.library.api.authentication.WPAPIAuthentication;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Contains the logic for all the necessary logouts that may need to be performed
 */
public class LogoutController {

    public boolean keepSessionData = false;
    public boolean resetPreferences = false;
    public WPAPIAuthentication.IWPOnLogoutListener logoutListener;
    public WebSessionManager.IWebSessionEventListener webSessionListener;
    public SamlSessionManager.ISamlLogoutListener samlLogoutListener;
    public Context context;
    public Handler handler;
    /**
     * Finishes the logout anyway if web session cleanup or SAML logout has not finished within
     * timeoutMillis.
     */
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onTimeoutExpired(LogoutController.this);
        }
    };
    /**
     * 10 * 1000 = 10000 ms.
     */
    public long timeoutMillis = 10 * 1000; // set to 10 seconds

    /**
     * Whether or not the logout timeout has already expired
     */
    public boolean loggingOut = false;

    /**
     * Cancels and clears the timeout handler
     */
    public final void cancelTimeout() {
        // Does nothing before logout() has created the handler.
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * Returns the {@link SamlSessionManager.ISamlLogoutListener}
     */
    public final SamlSessionManager.ISamlLogoutListener getSamlLogoutListener() {
        // Created once and reused. The empty body leaves every callback with the interface's
        // default behavior.
        if (samlLogoutListener == null) {
            samlLogoutListener = new SamlSessionManager.ISamlLogoutListener() {};
        }
        return samlLogoutListener;
    }

    /**
     * Returns the {@link WebSessionManager.IWebSessionEventListener}
     */
    public final WebSessionManager.IWebSessionEventListener getWebSessionListener() {
        // Created once and reused. On completion, logout resumes whether or not cleanup succeeded.
        if (webSessionListener == null) {
            webSessionListener = new WebSessionManager.IWebSessionEventListener() {
                @Override
                public void onComplete(boolean success) {
                    onWebSessionComplete(LogoutController.this);
                }
            };
        }
        return webSessionListener;
    }

    /**
     * Logs out the current user.
     * @param context The context to use for logout.
     * @param keepSessionData Whether or not to keep the session data.
     * @param resetPreferences Whether or not to reset the user's preferences.
     * @param listener The listener to notify of logout steps/completion.
     */
    public void logout(Context context, boolean keepSessionData, boolean resetPreferences, WPAPIAuthentication.IWPOnLogoutListener listener) {
        // Stored because later callbacks (timeout, web session completion) read these fields.
        this.context = context;
        this.keepSessionData = keepSessionData;
        this.resetPreferences = resetPreferences;
        this.logoutListener = listener;

        // If the user is already logged out, we just finish the logout flow.
        if (Session.getAuthenticateResponse() == null) {
            finishLogoutWithUi();
            return;
        }

        // The no-argument Handler binds to the calling thread's Looper, so logout() must run on a
        // thread that has one.
        handler = new Handler();
        handler.postDelayed(timeoutRunnable, timeoutMillis);

        // With a web session, logout resumes only after its queued cleanup completes. Otherwise it
        // continues at once.
        if (WebSessionManager.hasSessionSetUp()) {
            WebSessionManager.onUserLogoutCleanUpSession(context);
            WebSessionManager.waitForQueueCompletion(getWebSessionListener());
        } else {
            continueLogout();
        }
    }

    /**
     * Handles the actual logout of the current user. This should only be called when the logout should continue.
     */
    public final void continueLogout() {
        // If the timeout has already expired, we do not bother with doing another logout.
        if (loggingOut || Session.getAuthenticateResponse() == null) {
            return;
        }

        // Grab current external logout url (if any) and clear it from the sessionManager for future calls
        boolean isSaml = Session.isLoggedInWithSaml();
        String logoutUrl = SamlSessionManager.getExternalLogoutUrl();
        boolean hasLogoutUrl = !StringUtils.isNullOrWhiteSpace(logoutUrl);
        SamlSessionManager.clearExternalLogoutUrl();

        // A logout request goes out only when the feature is available and the authenticate
        // response is cached locally.
        if (Session.hasFeature2018(AuthenticateResponse.Available2018Features.LOGOUT)) {
            if (Session.getAuthenticateResponse().isCachedLocally()) {
                ViewUtils.sendLogoutRequest();
            }
        }

        if (hasLogoutUrl) {
            // User logged in with an external provider
            ViewUtils.setJustLoggedOut(true);
            // The context must be an Activity here, or the cast fails.
            WebUtil.launchBrowser((Activity) context, logoutUrl);
            // finish logout without clearing session
            finishLogout(false);
        } else {
            // On the SAML path the timeout stays scheduled. If nothing else finishes the logout,
            // onTimeout does so after timeoutMillis.
            if (isSaml && SamlSessionManager.hasSessionToClear()) {
                // User logged in with SAML
                SamlSessionManager.logoutOfSamlSession(context, getSamlLogoutListener(), true);
            } else {
                // No SAML session to clear
                finishLogoutWithUi();
            }
        }
        // Runs on every path that passed the early return.
        ViewUtils.cancelNotifications(context);// cancel notifications
    }

     public final void onTimeout() {
         // Set first, so a late continueLogout from the web session listener returns without
         // logging out again.
         loggingOut = true;
         ViewUtils.cancelNotifications(context);// cancel notifications
         finishLogoutWithUi();
    }

    public final void finishLogoutWithUi() {
        finishLogout(true);
    }

    /**
     * Finishes the logout by clearing the current session data, resetting the locale, and clearing the timeout timer
     */
    public final void finishLogout(boolean resetPreferences) {
        // Requires a non-null context. The null check further down does not cover these calls.
        LocaleUtil.applyLocaleToResources(context.getResources());
        LocaleUtil.initLocale(context);

        // If the logout listener uses custom UI, let it know the UI can be dismissed.
        if (logoutListener != null && logoutListener.shouldUseCustomUI()) {
            logoutListener.canDismissUI();
        } else if (context != null) {
            // Otherwise broadcast an intent to finish the necessary activities.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("epic.mychart.android.library.general.LOGOUT_FINISH_ACTIVITY"));
        }

        // This is the parameter, not the field. It decides whether clearSession runs, while the
        // field this.resetPreferences is what clearSession receives.
        if (resetPreferences) {
            ViewUtils.clearSession(context, keepSessionData, this.resetPreferences);
        }
        // Runs on every finish, including after the timeout fired, when there is nothing left to
        // remove.
        cancelTimeout();
    }

    /**
     * Event Listener for the timeout runnable.
     * @param logoutController This logout controller
     */
    public static void onTimeoutExpired(LogoutController logoutController) {
        //if there is a timeout issue we want to make sure we still log out.
        logoutController.onTimeout();
    }

    /**
     * Resumes logout once web session cleanup reports completion.
     */
    public static void onWebSessionComplete(LogoutController logoutController) {
        logoutController.continueLogout();
    }
}
