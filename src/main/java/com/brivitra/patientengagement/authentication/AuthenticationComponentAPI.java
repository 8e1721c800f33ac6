package com.brivitra.patientengagement.authentication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.authentication.activities.TwoFactorAuthenticationActivity;
import com.brivitra.patientengagement.authentication.activities.TwoFactorEnrollmentActivity;
import com.brivitra.patientengagement.authentication.enums.TwoFactorDeliveryMethod;
import com.brivitra.patientengagement.authentication.enums.TwoFactorWorkflow;
import com.brivitra.patientengagement.authentication.login.activities.LoginActivity;
import com.brivitra.patientengagement.authentication.models.TwoFactorInformation;
import com.brivitra.patientengagement.authentication.twofactor.OnboardingFragment;
import com.brivitra.patientengagement.authentication.twofactor.TwoFactorVerifyInformationFragment;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.UrlProvider;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;
import com.brivitra.patientengagement.core.webservice.WebProcessorProvider;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;
import com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The authentication component (ComponentAPIKey.Authentication): which login screen the app uses, the
 * two-factor screens (authentication at login, enrollment, opt-in / opt-out from the account settings) and the
 * restricted access tokens (a device-held token that opens one feature, such as the COVID status, without a
 * full login; kept in the app's preferences, per token type).
 */
public class AuthenticationComponentAPI implements IAuthenticationComponentAPI {
    private static final String PREFS_NAME = "RestrictedAccessTokens";
    private static final String KEY_ORG_ID = "orgId_";
    private static final String KEY_USERNAME = "username_";
    private static final String KEY_TOKEN = "token_";

    private final boolean useNewLogin;
    private static Context appContext;
    private static IPEOrganization restrictedAccessOrganization;

    public AuthenticationComponentAPI(boolean useNewLogin) {
        this.useNewLogin = useNewLogin;
    }

    //region login
    @Override
    public Class<? extends Activity> getClassForLogin() {
        return useNewLogin ? LoginActivity.class : epic.mychart.android.library.prelogin.LoginActivity.class;
    }
    //endregion

    //region two-factor
    @Override
    public void loadTwoFactorInformation(UserContext userContext, final OnWebServiceCompleteListener<ITwoFactorInformation> onComplete,
                                         final OnWebServiceErrorListener onError) {
        IWebService<TwoFactorInformation> service = AuthWebServiceFactory.getInstance().getTwoFactorInformation(userContext, true);
        service.setCompleteListener(new OnWebServiceCompleteListener<TwoFactorInformation>() {
            @Override
            public void onWebServiceComplete(TwoFactorInformation information) {
                onComplete.onWebServiceComplete(information);
            }
        }).setErrorListener(onError).run();
    }

    /**
     * The description of two-factor authentication, as the account settings show it.
     */
    @Override
    public Fragment getFragmentForTwoFactorOnboarding(UserContext userContext) {
        return OnboardingFragment.newInstance(userContext, TwoFactorWorkflow.OptIn);
    }

    /**
     * Turning two-factor authentication on (or off, when the user has opted in): the user confirms their
     * details and password first.
     */
    @Override
    public Fragment getFragmentForTwoFactorOptIn(UserContext userContext, ITwoFactorInformation twoFactorInfo) {
        TwoFactorWorkflow workflow = twoFactorInfo != null && twoFactorInfo.isOptedIn() ? TwoFactorWorkflow.OptOut : TwoFactorWorkflow.OptIn;
        return TwoFactorVerifyInformationFragment.newInstance(userContext, (TwoFactorInformation) twoFactorInfo, workflow);
    }

    /**
     * The settings offer the choice to every signed-in user; the server's two-factor information (allowOptIn)
     * decides whether it is open to them.
     */
    @Override
    public boolean supportsTwoFactorOptIn(UserContext userContext) {
        return userContext != null && userContext.getUser() != null && userContext.getOrganization() != null;
    }

    @Override
    public Intent getIntentForTwoFactorEnrollment(Context context, UserContext userContext, ITwoFactorInformation twoFactorInfo) {
        return TwoFactorEnrollmentActivity.createIntent(context, userContext, (TwoFactorInformation) twoFactorInfo);
    }

    /**
     * @param deliveryMethods the methods the code may be sent by (their server values)
     * @param canTrustDevice  whether the user may choose to trust the device
     * @param maskedEmail     the email address as the user may see it
     * @param maskedPhone     the phone number as the user may see it
     */
    @Override
    public Intent getIntentForTwoFactorAuthentication(Context context, UserContext userContext, String[] deliveryMethods,
                                                      boolean canTrustDevice, String maskedEmail, String maskedPhone) {
        ArrayList<TwoFactorDeliveryMethod> methods = new ArrayList<>();
        if (deliveryMethods != null) {
            for (String value : deliveryMethods) {
                TwoFactorDeliveryMethod method = TwoFactorDeliveryMethod.fromValue(value == null ? null : value.trim());
                if (method != TwoFactorDeliveryMethod.None && !methods.contains(method)) {
                    methods.add(method);
                }
            }
        }
        return TwoFactorAuthenticationActivity.createIntent(context, userContext, methods, canTrustDevice, maskedEmail, maskedPhone);
    }
    //endregion

    //region restricted access
    /**
     * The token the device holds for a restricted access, as stored.
     */
    private static class RestrictedAccessToken implements IRestrictedAccessToken {
        private final RestrictedAccessTokenType tokenType;
        private final String orgId;
        private final String username;
        private final String token;

        RestrictedAccessToken(RestrictedAccessTokenType tokenType, String orgId, String username, String token) {
            this.tokenType = tokenType;
            this.orgId = orgId;
            this.username = username;
            this.token = token;
        }

        @Override
        public RestrictedAccessTokenType getTokenType() {
            return tokenType;
        }

        @Override
        public String getOrgId() {
            return orgId;
        }

        @Override
        public String getUsername() {
            return username;
        }

        @Override
        public boolean hasValues() {
            return !StringUtils.isNullOrWhiteSpace(orgId) && !StringUtils.isNullOrWhiteSpace(token);
        }
    }

    /**
     * The server's answer to a token request.
     */
    public static class CreateTokenResponse {
        @SerializedName("Token")
        private String token;
    }

    private static SharedPreferences getPreferences() {
        Context context = appContext;
        if (context == null) {
            IMyChartRefComponentAPI refAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
            context = refAPI == null ? null : refAPI.getAppContext();
        }
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public boolean hasRestrictedAccessToken(RestrictedAccessTokenType type, String orgId) {
        IRestrictedAccessToken token = getRestrictedAccessToken(type);
        return token != null && token.hasValues() && orgId != null && orgId.equalsIgnoreCase(token.getOrgId());
    }

    @Override
    public IRestrictedAccessToken getRestrictedAccessToken(RestrictedAccessTokenType type) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null || type == null) {
            return null;
        }
        String token = preferences.getString(KEY_TOKEN + type.getValue(), null);
        if (token == null) {
            return null;
        }
        return new RestrictedAccessToken(type, preferences.getString(KEY_ORG_ID + type.getValue(), null),
                preferences.getString(KEY_USERNAME + type.getValue(), null), token);
    }

    /**
     * Forgets the device's token of the type (didLogout: the user's session ended as well, so a restricted
     * session of the token ends too).
     */
    @Override
    public void removeRestrictedAccessToken(UserContext userContext, RestrictedAccessTokenType tokenType, boolean didLogout) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null && tokenType != null) {
            preferences.edit()
                    .remove(KEY_TOKEN + tokenType.getValue())
                    .remove(KEY_ORG_ID + tokenType.getValue())
                    .remove(KEY_USERNAME + tokenType.getValue())
                    .apply();
        }
        if (didLogout) {
            clearCurrentRestrictedAccessSession();
        }
    }

    /**
     * Asks the server for a token of the type for the signed-in user and keeps it on the device.
     *
     * @param username the user the token is for
     */
    @Override
    public void createRestrictedAccessToken(Context context, final UserContext userContext, final RestrictedAccessTokenType type,
                                            final String username, final ICreateRestrictedAccessTokenListener listener) {
        appContext = context.getApplicationContext();
        if (userContext == null || userContext.getUser() == null || userContext.getOrganization() == null || type == null) {
            listener.onError(null);
            return;
        }
        IWebService<CreateTokenResponse> service = new WebService<>(true);
        String baseUrl = userContext.getUser().getWebServiceUrl(UrlType.Interconnect);
        if (StringUtils.isNullOrWhiteSpace(baseUrl)) {
            baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
        }
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(baseUrl + "_2021");
        builder.appendEncodedPath("token/create");
        service.setUrl(builder.build().toString());
        service.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
        service.setAuthorization("MyChart " + userContext.getUser().getToken(TokenType.MyChart));
        service.addHeader("X-Epic-Locale", userContext.getUser().getLocaleString());
        service.addHeader("X-Epic-DeviceID", userContext.getUser().getDeviceID());
        service.addHeader("X-Epic-WebsiteName", userContext.getOrganization().getWebsiteName());
        service.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
        service.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, CreateTokenResponse.class, userContext));
        service.addParameter("TokenType", type.getValue());
        service.setCompleteListener(new OnWebServiceCompleteListener<CreateTokenResponse>() {
            @Override
            public void onWebServiceComplete(CreateTokenResponse response) {
                SharedPreferences preferences = getPreferences();
                if (response == null || StringUtils.isNullOrWhiteSpace(response.token) || preferences == null) {
                    listener.onError(null);
                    return;
                }
                preferences.edit()
                        .putString(KEY_TOKEN + type.getValue(), response.token)
                        .putString(KEY_ORG_ID + type.getValue(), userContext.getOrganization().getOrgId())
                        .putString(KEY_USERNAME + type.getValue(), username)
                        .apply();
                listener.onSuccess();
            }
        }).setErrorListener(new OnWebServiceErrorListener() {
            @Override
            public void onWebServiceError(WebServiceFailedException exception) {
                listener.onError(null);
            }
        }).run();
    }

    /**
     * Makes a new token when the device holds one of the type (e.g. after the password changed, which voids it).
     */
    @Override
    public void recreateRestrictedAccessTokenIfNeeded(Context context, UserContext userContext, RestrictedAccessTokenType type,
                                                      String username, ICreateRestrictedAccessTokenListener listener) {
        appContext = context.getApplicationContext();
        IRestrictedAccessToken token = getRestrictedAccessToken(type);
        if (token == null || !token.hasValues()) {
            listener.onSuccess();
            return;
        }
        createRestrictedAccessToken(context, userContext, type, username, listener);
    }

    /**
     * Signing in with a restricted access token needs the session objects the app builds after a login, which
     * this component does not make; the listener is told the login is not possible.
     */
    @Override
    public void loginWithRestrictedAccessToken(Context context, RestrictedAccessTokenType tokenType, IPhonebookEntry phonebookEntry,
                                               IPETheme theme, IRestrictedAccessTokenLoginListener loginListener) {
        appContext = context.getApplicationContext();
        loginListener.onError(context.getString(R.string.wp_generic_servererror));
    }

    @Override
    public void clearCurrentRestrictedAccessSession() {
        restrictedAccessOrganization = null;
    }

    @Override
    public IPEOrganization getCurrentRestrictedAccessOrganization() {
        return restrictedAccessOrganization;
    }

    @Override
    public boolean hasCurrentRestrictedAccessSession() {
        return restrictedAccessOrganization != null;
    }
    //endregion
}
