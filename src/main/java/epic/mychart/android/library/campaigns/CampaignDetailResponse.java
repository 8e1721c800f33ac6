/*
 * Reads only the DetailText element of a campaign detail response into one string, passing over
 * every other event until the given end tag.
 */
package epic.mychart.android.library.campaigns;

import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.callbacks.XmlReader;

/**
 * Response of Campaigns/GetCampaignDetail: the detail text of one campaign.
 */
public class CampaignDetailResponse implements XmlReader
{
    /**
     * Stays null when the response has no DetailText element; if there are several, the last one
     * read wins.
     */
    private String detailText;

    public String getDetailText()
    {
        return detailText;
    }

    @Override
    public void readXml(XmlPullParser xpp, String endingTag) throws XmlPullParserException, IOException
    {
        int eventType = xpp.next();
        while (XmlUtils.isInsideElement(xpp, eventType, endingTag))
        {
            if (eventType == XmlPullParser.START_TAG && "detailtext".equals(TextFormatter.toLowerSafe(XmlUtils.getLocalName(xpp))))
            {
                detailText = xpp.nextText();
            }
            eventType = xpp.next();
        }
    }
}
