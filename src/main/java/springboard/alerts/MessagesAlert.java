/*
 * Represents new messages. The constructor takes the subject and provider name from the alert
 * options and the message id from the KEY value; the overrides never hide the alert and show the
 * messages icon. The text has four forms, chosen by whether both subject and provider are present
 * and by whether ViewUtils says to show the patient's name. The intent is a deep link built by
 * DeepLinkManager, pointing at one message's detail page when the count is one and at the message
 * list otherwise.
 */
package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertInfo;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPNewMessagesAlert;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.HashMap;

/**
 * Alert concrete class for Messages
 */
public class MessagesAlert extends BaseAlert implements IWPNewMessagesAlert
{
    public String messageSubject;
    public String providerName;
    public String messageId;

    /**
     * Constructor
     * @param dummyAlert
     */
    public MessagesAlert(DummyAlert dummyAlert)
    {
        super(dummyAlert);
        messageSubject = dummyAlert.getOptions().getSubject();
        providerName = dummyAlert.getOptions().getProviderName();
        // The KEY option supplies the id later sent as messageid in the single-message deep link.
        messageId = dummyAlert.getOptions().getValue(AlertInfo.AlertInfoKey.KEY);
    }

    @Override
    public boolean isHidden()
    {
        return false;
    }

    @Override
    public boolean isAggregated()
    {
        return false;
    }

    @Override
    public Bitmap getBitmap()
    {
        return BaseFeatureType.MESSAGES_LIST.getBitmap();
    }

    @Override
    public int getIconRes()
    {
        return R.drawable.branding_springboard_messages;
    }

    @Override
    public boolean isNavigable()
    {
        // Navigable; createIntent builds the message list or detail intent.
        return true;
    }

    @Override
    public String getDisplayString(Context context)
    {
        int count = getCount();
        // Subject and provider are used only when both are non-empty; if either is missing, the
        // shorter pattern with just the count is used.
        if (!TextFormatter.isNullOrEmpty(getMessageSubject()) && !TextFormatter.isNullOrEmpty(getProviderName()))
        {
            if (ViewUtils.shouldShowPatientName(getPatient()))
            {
                // Argument order for this pattern: nickname, provider, subject, count; the count
                // also picks the plural form.
                return context.getResources().getQuantityString(R.plurals.wp_alerts_newmessage_pt, count, getPatient().getNickname(), getProviderName(), getMessageSubject(), count);
            }
            else
            {
                return context.getResources().getQuantityString(R.plurals.wp_alerts_newmessage, count, getProviderName(), getMessageSubject(), count);
            }
        }
        else
        {
            if (ViewUtils.shouldShowPatientName(getPatient()))
            {
                // The fallback patterns carry no subject or provider, only the nickname where
                // shown and the count.
                return context.getResources().getQuantityString(R.plurals.wp_alerts_newmessage_pt_2010, count, getPatient().getNickname(), count);
            }
            else
            {
                return context.getResources().getQuantityString(R.plurals.wp_alerts_newmessage_2010, count, count);
            }
        }
    }

    @Override
    public Intent createIntent(Context context)
    {
        // Navigate directly to message detail page if only one message
        int count = getCount();
        Intent intent;
        // Only exactly one message goes to its detail page; a count of 0, or of 2 and up, opens
        // the list.
        if (count == 1)
        {
            HashMap<String, String> queryDictionary = new HashMap<>();
            // Query parameters: messageid from the KEY option, and isencrypted fixed to the text
            // "false" by Boolean.toString.
            queryDictionary.put("messageid", getMessageId());
            queryDictionary.put("isencrypted", Boolean.toString(false));
            intent = DeepLinkManager.createIntentForUrl(context, DeepLinkManager.buildEpicHttpUrl("messagedetail", queryDictionary));
        }
        else
        {
            // The list link takes no query parameters, so null is passed in place of a map.
            intent = DeepLinkManager.createIntentForUrl(context, DeepLinkManager.buildEpicHttpUrl("messages", null));
        }

        return intent;
    }

    @Override
    public String getMessageId()
    {
        return messageId;
    }

    @Override
    public String getMessageSubject()
    {
        return messageSubject;
    }

    @Override
    public String getProviderName()
    {
        return providerName;
    }
}
