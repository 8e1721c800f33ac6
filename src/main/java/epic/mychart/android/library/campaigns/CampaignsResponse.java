/*
 * Collects the campaign cards found in the Campaigns element of a response, reading until the
 * given end tag and passing over all other elements.
 */
package epic.mychart.android.library.campaigns;

import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.callbacks.XmlReader;

/**
 * Response of Campaigns/GetCampaigns: the campaign cards of the current user.
 */
public class CampaignsResponse implements XmlReader
{
    /**
     * Filled in place by readXml and returned as is by getCampaigns; it stays empty when no
     * Campaigns element appears.
     */
    private final List<CampaignCard> campaigns = new ArrayList<>();

    public List<CampaignCard> getCampaigns()
    {
        return campaigns;
    }

    @Override
    public void readXml(XmlPullParser xpp, String endingTag) throws XmlPullParserException, IOException
    {
        int eventType = xpp.next();
        while (XmlUtils.isInsideElement(xpp, eventType, endingTag))
        {
            if (eventType == XmlPullParser.START_TAG && "campaigns".equals(TextFormatter.toLowerSafe(XmlUtils.getLocalName(xpp))))
            {
                ObjectList<CampaignCard> objList = XmlUtils.parseList(xpp, "CampaignCard", "Campaigns", CampaignCard.class);
                // A null result from parseList leaves the list unchanged; each further Campaigns
                // element would append more cards to the same list.
                if (objList != null)
                {
                    campaigns.addAll(objList.getObjectList());
                }
            }
            eventType = xpp.next();
        }
    }
}
