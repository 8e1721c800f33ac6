/*
 * Static wrappers for the campaign web service. Each call builds a CustomAsyncTask in the 2017
 * service namespace, and the POST calls send XML bodies from the build*Request helpers.
 * loadCampaigns and getCampaignDetails report back through callback interfaces. dismissCampaign
 * and auditCampaign take no callback and discard an IOException from request building.
 */
package epic.mychart.android.library.campaigns;

import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;
import java.util.List;




/**
 * Web service for the campaigns
 */
public final class CampaignsService
{

    /**
     * Loads the campaigns for the current user.
     */
    public static void loadCampaigns(int maxResults, final CampaignsListCallback callback)
    {
        CustomAsyncTask getCampaignsTask = new CustomAsyncTask<>(new AsyncCallback<CampaignsResponse>()
        {
            @Override
            public void onError(NetworkCallResult r)
            {
                // A null callback is allowed. Errors flagged isSkipReport do not reach
                // onLoadCampaignsFailed.
                if(callback != null && !r.isSkipReport())
                {
                    callback.onLoadCampaignsFailed();
                }
            }

            @Override
            public void onSuccess(CampaignsResponse response)
            {
                if (callback != null)
                {
                    List<CampaignCard> cards = response.getCampaigns();
                    callback.onLoadCampaignsCompleted(cards);
                }
            }
        });
        getCampaignsTask.setNamespace(CustomAsyncTask.Namespace.MyChart_2017_Service);
        // The list request may use the offline cache; the other requests here do not set it.
        getCampaignsTask.setUseOfflineCache(true);
        // The response is parsed into CampaignsResponse from the GetCampaignsResponse element,
        // with maxResults passed along.
        getCampaignsTask.getObjectWithCount("Campaigns/GetCampaigns", null, CampaignsResponse.class, "GetCampaignsResponse",maxResults);
    }

    /**
     * Asynchronously dismisses the specified campaign for the user.
     *
     * @param campaignId The ID of the campaign to dismiss.
     */
    public static void dismissCampaign(String campaignId)
    {
        // No callbacks are given, so the outcome of the dismiss call is not reported.
        CustomAsyncTask task = new CustomAsyncTask(null, null);
        task.setShowDialog(false);

        try
        {
            task.setNamespace(CustomAsyncTask.Namespace.MyChart_2017_Service);
            // An IOException can only come from building the XML body; it is swallowed, so no
            // request is sent.
            task.postWithCount("Campaigns/DismissCampaign", buildDismissCampaignRequest(campaignId), Session.getLocalUserIndex());
        }
        catch (IOException ignored)
        {
        }
    }

    /**
     * Asynchronously tells the server to audit a campaigns action.
     *
     * @param campaignId    The ID of the campaign to audit.
     * @param campaignAction The action being taken.
     */
    public static void auditCampaign(String campaignId, final CampaignAuditAction campaignAction)
    {
        CustomAsyncTask task = new CustomAsyncTask(null, null);
        task.setShowDialog(false);

        try
        {
            task.setNamespace(CustomAsyncTask.Namespace.MyChart_2017_Service);
            task.postWithCount("Campaigns/AuditCampaigns", buildAuditCampaignsRequest(campaignId, campaignAction), Session.getLocalUserIndex());
        }
        catch (IOException ignored)
        {
        }
    }

    /**
     * Loads the details for the campaign with the specified ID.
     */
    public static void getCampaignDetails(String campaignId, final CampaignDetailCallback callback)
    {
        // The callback takes the second constructor slot and receives the raw XML string, which
        // onSuccess parses itself.
        CustomAsyncTask getCampaignDetailTask = new CustomAsyncTask<>(null, new AsyncCallback<String>(){

            @Override
            public void onError(NetworkCallResult r)
            {
                // Unlike loadCampaigns, every error reaches the failure callback, whatever
                // isSkipReport says.
                callback.onLoadCampaignDetailFailed();
            }

            @Override
            public void onSuccess(String xml)
            {
                // Parses the GetCampaignDetailResponse element into CampaignDetailResponse and
                // passes only its detail text on.
                CampaignDetailResponse response = XmlUtils.parseObject(xml, "GetCampaignDetailResponse", CampaignDetailResponse.class);
                if (callback != null)
                {
                    callback.onLoadCampaignDetailCompleted(response.getDetailText());
                }
            }
        });

        getCampaignDetailTask.setShowDialog(false);
        try
        {
            getCampaignDetailTask.setNamespace(CustomAsyncTask.Namespace.MyChart_2017_Service);
            getCampaignDetailTask.postWithCount("Campaigns/GetCampaignDetail",buildGetCampaignDetailRequest(campaignId), Session.getLocalUserIndex());
        }
        catch (IOException e)
        {
            // A failure to build the request body is reported through the same failure callback,
            // before this method returns.
            callback.onLoadCampaignDetailFailed();
        }
    }

    /**
     * Builds the get campaign detail request.
     */
    public static String buildGetCampaignDetailRequest(String campaignId) throws IOException
    {
        // Produces a UTF-8 document whose GetCampaignDetailRequest root holds one CampaignID
        // element, all in the service's default namespace.
        XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2017_Service);
        writer.startDocumentUtf8();
        writer.startDefaultNamespaceTag("GetCampaignDetailRequest");
        writer.writeDefaultElementSimple("CampaignID", campaignId);
        writer.endDefaultNamespaceTag("GetCampaignDetailRequest");
        writer.endDocument();
        return writer.toString();
    }

    /**
     * Builds the audit campaign request.
     */
    public static String buildAuditCampaignsRequest(String campaignId, CampaignAuditAction action) throws IOException
    {
        XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2017_Service);
        writer.startDocumentUtf8();
        writer.startDefaultNamespaceTag("AuditCampaignsRequest");
        writer.writeDefaultElementSimple("CampaignID", campaignId);
        // The action is sent as its integer code; for example, INFOLINKCLICK becomes "5".
        writer.writeDefaultElementSimple("CampaignAction", Integer.toString(action.getValue()));
        writer.endDefaultNamespaceTag("AuditCampaignsRequest");
        writer.endDocument();
        return writer.toString();
    }

    /**
     * Builds the dismiss campaign request.
     */
    public static String buildDismissCampaignRequest(String campaignId) throws IOException
    {
        // Same shape as the detail request, with a DismissCampaignRequest root.
        XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2017_Service);
        writer.startDocumentUtf8();
        writer.startDefaultNamespaceTag("DismissCampaignRequest");
        writer.writeDefaultElementSimple("CampaignID", campaignId);
        writer.endDefaultNamespaceTag("DismissCampaignRequest");
        writer.endDocument();
        return writer.toString();
    }

    public static boolean isCampaignsFeatureAvailable()
    {
        // Campaign calls depend on the session advertising the 2017 CAMPAIGNS feature.
        return Session.hasFeature2017(AuthenticateResponse.Available2017Features.CAMPAIGNS);
    }

    /**
     * The possible actions for auditing.
     */
    public enum CampaignAuditAction
    {
        /**
         * The integer codes are what buildAuditCampaignsRequest sends to the server.
         */
        CARDSEEN(4),
        INFOLINKCLICK(5),
        ACTIONLINKCLICK(6);

        private CampaignAuditAction(int value)
        {
            _value = value;
        }

        public int getValue()
        {
            return _value;
        }

        private int _value;
    }

    /**
     * The callback interface for getting campaigns
     */
    public interface CampaignsListCallback
    {
        /**
         * Called when campaigns have been downloaded.
         * @param campaignCards - The downloaded campaigns.
         */
        void onLoadCampaignsCompleted(List<CampaignCard> campaignCards);

        /**
         * Called when the load failed.
         */
        void onLoadCampaignsFailed();
    }

    /**
     * The callback interface for campaign details
     */
    public interface CampaignDetailCallback
    {
        /**
         * Called when campaign detail text has been downloaded.
         * @param detailText The downloaded campaign detail text
         */
        void onLoadCampaignDetailCompleted(String detailText);

        /**
         * Called when the load failed.
         */
        void onLoadCampaignDetailFailed();
    }
}
