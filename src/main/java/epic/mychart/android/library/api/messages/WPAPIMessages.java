package epic.mychart.android.library.api.messages;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.gson.Gson;

import epic.mychart.android.library.api.general.IWPProvider;
import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.shared.WPAPIActivity;
import epic.mychart.android.library.api.springboard.WPAPIHomepage;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Contains all public API methods provided for the Composing Messages feature.
 *
 */
public final class WPAPIMessages
{
    /**
     * Gets the WPAccessResult for Compose Customer Service Message.
     *
     * @return WPAccessResult
     */
    @Deprecated
    public static WPAccessResult accessResultForComposeCustomerServiceMessage()
    {
        // Customer service messages are gated by GET_CUSTOMER_SERVICE; checks run authentication,
        // server support, security, and the first failure wins.
        BaseFeatureType custSvcFeatureType = BaseFeatureType.GET_CUSTOMER_SERVICE;
        if (!ViewUtils.isAuthenticated())
        {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        if (!custSvcFeatureType.isServerSupported())
        {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        if (!custSvcFeatureType.isSecurityEnabled())
        {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Gets the WPAccessResult for Compose Message.
     *
     * @return WPAccessResult
     */
    @Deprecated
    public static WPAccessResult accessResultForComposeMessage()
    {
        // Compose message is gated by the GET_MEDICAL_ADVICE feature type, which both compose
        // overloads rely on.
        BaseFeatureType composeMessageFeatureType = BaseFeatureType.GET_MEDICAL_ADVICE;
        if (!ViewUtils.isAuthenticated())
        {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        if (!composeMessageFeatureType.isServerSupported())
        {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        if (!composeMessageFeatureType.isSecurityEnabled())
        {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Gets the WPAccessResult for Message Details.
     *
     * @return WPAccessResult
     * @see #accessResultForMessageList()
     */
    @Deprecated
    public static WPAccessResult accessResultForMessageDetails()
    {
        //knowingly calling the message list
        return accessResultForMessageList();
    }

    /**
     * Gets the WPAccessResult for Message List.
     *
     * @return WPAccessResult
     */
    @Deprecated
    public static WPAccessResult accessResultForMessageList()
    {
        // Message details shares this check, so the two cannot be enabled separately.
        BaseFeatureType messagesListFeatureType = BaseFeatureType.MESSAGES_LIST;

        if (!ViewUtils.isAuthenticated())
        {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        if (!messagesListFeatureType.isServerSupported())
        {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        if (!messagesListFeatureType.isSecurityEnabled())
        {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Creates an Intent that starts the Compose Customer Service Message page.
     *
     * @param context The Context in which to start the Intent.
     *
     * @return Intent
     */
    @Deprecated
    public static Intent makeComposeCustomerServiceMessageIntent(@NonNull Context context)
    {
        if(accessResultForComposeCustomerServiceMessage() != WPAccessResult.ACCESS_ALLOWED)
            return null;
        // Opens through the custsvc deep link route with no query fields.
        return DeepLinkManager.createIntentForUrl(context, DeepLinkManager.buildEpicHttpUrl("custsvc", null));
    }

    /**
     * Creates an Intent that starts the Compose Message page.
     *
     * @param context The Context in which to start the Intent.
     *
     * @return Intent
     */
    @Deprecated
    public static Intent makeComposeMessageIntent(@NonNull Context context)
    {
        if (accessResultForComposeMessage() != WPAccessResult.ACCESS_ALLOWED)
            return null;

        // Same medadvice route as the provider overload below, but without a provider field.
        return DeepLinkManager.createIntentForUrl(context, DeepLinkManager.buildEpicHttpUrl("medadvice", null));
    }

    /**
     * Creates an Intent that starts the Message Details page.
     *
     * @param context The Context in which to start the Intent.
     * @param messageId The identifier of the desired message.
     *
     * @return Intent
     */
    @Deprecated
    public static Intent makeMessageDetailsIntent(@NonNull Context context, @NonNull String messageId)
    {
        // A null, empty or whitespace-only ID yields null before any access check runs.
        if (StringUtils.isNullOrWhiteSpace(messageId))
            return null;

        if(WPAPIHomepage.accessResultForHomepage() == WPAccessResult.ACCESS_ALLOWED) {//if we can get into springboard, then go with next gen link.
            String url = WPAPIActivity.MessageDetails(messageId);//get api route
            return DeepLinkManager.createIntentFromUrl(url, context);
        }

        // Reached only when the homepage is not accessible; message details must then pass the
        // message list checks. When the homepage is accessible, this check never runs.
        if (accessResultForMessageDetails() != WPAccessResult.ACCESS_ALLOWED)
            return null;
        //fallback to mychart link.
        HashMap<String, String> fields = new HashMap<>();
        fields.put("messageid", messageId); //messageId is an ID and should not be URL encoded
        return DeepLinkManager.createIntentForUrl(context, DeepLinkManager.buildEpicHttpUrl("messageDetail", fields));
    }

    /**
     * Creates an Intent that starts the Message List page.
     *
     * @param context The Context in which to start the Intent.
     * @see #accessResultForMessageList()
     *
     * @return Intent
     */
    @Deprecated
    public static Intent makeMessageListIntent(@NonNull Context context)
    {
        if(accessResultForMessageList() != WPAccessResult.ACCESS_ALLOWED)
            return null;
        // Opens the messages deep link route with no fields.
        return DeepLinkManager.createIntentForUrl(context, DeepLinkManager.buildEpicHttpUrl("messages", null));
    }

    /**
     * Creates an Intent that start the Compose Message page.
     *
     * @param provider The IWPProvider from which messages are requested
     * @param context The Context in which to start the Intent.
     *
     * @return Intent
     */
    @Deprecated
    public static Intent makeComposeMessageIntent(@NonNull Context context, IWPProvider provider) {
        if (accessResultForComposeMessage() != WPAccessResult.ACCESS_ALLOWED)
            return null;

        // The provider is wrapped in Provider and serialized to JSON so it can travel as a single
        // URL field.
        String providerString = new Gson().toJson(new Provider(provider));

        HashMap<String, String> fields = new HashMap<>();
        try
        {
            // JSON contains quotes, braces and colons, so it is URL encoded, unlike the message ID
            // above. Every Java platform must support UTF-8, so the catch is not expected to run;
            // if it did, the URL would carry no provider field.
            fields.put("provider", URLEncoder.encode(providerString, "UTF-8"));
        }
        catch (UnsupportedEncodingException ignore) {}

        return DeepLinkManager.createIntentForUrl(context, DeepLinkManager.buildEpicHttpUrl("medadvice", fields));
    }
}
