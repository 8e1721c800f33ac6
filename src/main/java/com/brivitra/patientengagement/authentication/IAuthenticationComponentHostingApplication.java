/*
 * Provides a lookup for the application hosting the authentication component, plus the callbacks
 * that component makes into it. getInstance does not keep a host of its own: it asks
 * ComponentAPIProvider for the MyChartRef component and returns it only when that object also
 * implements this interface. The remaining methods are the host's side, covering device identity
 * and stored tokens, person switching, legal and password screens, organization choice, login
 * completion hooks, recovery and sign-up, and asynchronous loading of servers and themes.
 */
package com.brivitra.patientengagement.authentication;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse;
import com.brivitra.patientengagement.authentication.login.models.PatientAccess;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;

import java.util.List;

/**
 * What the authentication component asks of the application that hosts it: the org list, themes, device
 * storage, the workflows around login (EULA, terms, password change, sign up / recovery) and the hand-over
 * once a login completes. The host registers itself as the MyChartRef component.
 */
public interface IAuthenticationComponentHostingApplication {

    /**
     * The registered MyChartRef component when it hosts the authentication component; otherwise null.
     */
    @Nullable
    static IAuthenticationComponentHostingApplication getInstance() {
        // The host role is a second interface on the MyChartRef object, so the lookup asks for the
        // MyChartRef type and the cast comes after.
        IMyChartRefComponentAPI api = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
        // instanceof is false for null, so an unregistered MyChartRef component also falls through
        // to null without a separate null check.
        if (api instanceof IAuthenticationComponentHostingApplication) {
            return (IAuthenticationComponentHostingApplication) api;
        }
        return null;
    }

    /**
     * The listener that loadThemeForServer takes; the theme arrives through onThemeLoaded and
     * failure through onThemeFailed.
     */
    interface IThemeListener {
        void onThemeLoaded(IPETheme theme);

        void onThemeFailed();
    }

    String getDeviceId();

    String getDeviceName();

    /**
     * The device-token username and token are both looked up by a deviceStorageKey, the same kind
     * of key onMaxAttemptsReachedForBiometrics receives.
     */
    String getDeviceTokenLoginUsername(String deviceStorageKey);

    String getDeviceLoginToken(String deviceStorageKey);

    void onPatientsLoaded(List<PatientAccess> patientAccess);

    void switchCurrentPerson(Context context, IPEPerson person);

    void onMaxAttemptsReachedForBiometrics(Context context, String deviceStorageKey);

    int tryPasscodeLogin(Context ctx, String userId, String passcode);

    boolean isEULAAccepted(Context context);

    Intent getEULAIntent(Context context);

    Intent getTermsAndConditionsActivity(Context context);

    String getPrivacyPolicyURL();

    Intent getPasswordChangeExpireActivity(Context context);

    void logout(Context context);

    boolean shouldEnableLogoutButton();

    void switchOrg(Context context);

    boolean shouldHideOrgSelection(Context context);

    Intent getOrgSelectionIntent(Context context);

    void onInitialLoginCompleted(@NonNull Context context, @NonNull AuthenticateResponse authenticateResponse,
                                 @NonNull IAuthenticationComponentAPI.IPhonebookEntry webServer,
                                 @NonNull IAuthenticationComponentAPI.LoginRequest.AuthType authType);

    void onLoginCompleted(Context context);

    void performAsyncLoginTasks(Context context);

    /**
     * Each of the four recovery and sign-up workflows has a canLaunch query and a launch method
     * with the same arguments, where the server may be null.
     */
    boolean canLaunchForgotUsernameWorkflow(@NonNull Context context, @Nullable IAuthenticationComponentAPI.IPhonebookEntry server);

    boolean canLaunchForgotPasswordWorkflow(@NonNull Context context, @Nullable IAuthenticationComponentAPI.IPhonebookEntry server);

    boolean canLaunchResetPasswordWorkflow(@NonNull Context context, @Nullable IAuthenticationComponentAPI.IPhonebookEntry server);

    boolean canLaunchSignUpWorkflow(@NonNull Context context, @Nullable IAuthenticationComponentAPI.IPhonebookEntry server);

    void launchForgotUsernameWorkflow(@NonNull Context context, @Nullable IAuthenticationComponentAPI.IPhonebookEntry server);

    void launchForgotPasswordWorkflow(@NonNull Context context, @Nullable IAuthenticationComponentAPI.IPhonebookEntry server);

    void launchResetPasswordWorkflow(@NonNull Context context, @Nullable IAuthenticationComponentAPI.IPhonebookEntry server);

    void launchSignUpWorkflow(@NonNull Context context, @Nullable IAuthenticationComponentAPI.IPhonebookEntry server);

    /**
     * The entries come back through completionHandler rather than as a return value.
     */
    void loadPhonebookEntries(@NonNull Context context, OnWebServiceCompleteListener<List<IAuthenticationComponentAPI.IPhonebookEntry>> completionHandler);

    void loadThemeForServer(@NonNull IAuthenticationComponentAPI.IPhonebookEntry server, boolean isLoggingIn, String themeKey,
                            @NonNull IThemeListener themeListener);
}
