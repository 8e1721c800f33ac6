package epic.mychart.android.library.campaigns;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import provider.photo.CachedPhotoRequest;
import provider.photo.PhotoCache;

/**
 * Parcelable object for a campaign
 */
public class CampaignCard implements IParcelable, CachedPhotoRequest
{

    /**
     * The definition of a creator for the CampaignCard parcelable array.
     */
    public static final Parcelable.Creator<CampaignCard> CREATOR = new Parcelable.Creator<CampaignCard>()
    {
        @Override
        public CampaignCard createFromParcel(Parcel source)
        {
            return new CampaignCard(source);
        }

        @Override
        public CampaignCard[] newArray(int size)
        {
            return new CampaignCard[size];
        }
    };


    /**
     * Unparcels an object
     *
     * @param in - The parcel to unparcel.
     */
    public CampaignCard(Parcel in)
    {
        // Reads must follow the same order as writeToParcel.
        title = in.readString();
        text = in.readString();
        imageUrl = in.readString();
        campaignId = in.readString();
        // Appends to the already-created empty list. The class loader is needed to rebuild the
        // CampaignButton elements.
        in.readList(buttons, CampaignButton.class.getClassLoader());

        // The array length must match the two flags written by writeToParcel.
        boolean[] vars = new boolean[2];
        in.readBooleanArray(vars);
        wasScheduled = vars[0];
        wasRequested = vars[1];

        long linkLastClickedDateTicks = in.readLong();
        // writeToParcel stores -1 for no date, so only positive values restore one; a date at or
        // before the epoch also comes back null.
        if (linkLastClickedDateTicks > 0)
        {
            actionLinkLastClickedDate = new Date(linkLastClickedDateTicks);
        }
    }

    public CampaignCard()
    {

    }

    /**
     * An XML reading override
     *
     * @param xpp        The pull parser used to read the object.
     * @param endingTag  The name of the ending tag to go until
     * @throws XmlPullParserException
     * @throws IOException
     */
    @Override
    public void readXml(XmlPullParser xpp, String endingTag) throws XmlPullParserException, IOException
    {
        int eventType = xpp.next();
        while (XmlUtils.isInsideElement(xpp, eventType, endingTag))
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                switch(TextFormatter.toLowerSafe(XmlUtils.getLocalName(xpp)))
                {
                    case "title":
                        setTitle(xpp.nextText());
                        break;
                    case "text":
                        setText(xpp.nextText());
                        break;
                    case "imageurl":
                        setImageUrl(xpp.nextText());
                        break;
                    case "campaignid":
                        setCampaignId(xpp.nextText());
                        break;
                    case "buttons":
                        // Clearing first makes a repeated Buttons element replace the list instead
                        // of appending. A null parse result leaves it empty.
                        buttons.clear();
                        ObjectList<CampaignButton> objList = XmlUtils.parseList(xpp, "CampaignButton", "Buttons", CampaignButton.class);
                        if (objList != null)
                        {
                            buttons.addAll(objList.getObjectList());
                        }
                        break;
                    case "wasscheduled":
                        setWasScheduled(Boolean.parseBoolean(xpp.nextText()));
                        break;
                    case "wasrequested":
                        setWasRequested(Boolean.parseBoolean(xpp.nextText()));
                        break;
                    case "actionlinklastclickeddate":
                        Date linkLastClickedDate = DateUtil.parseDate(xpp.nextText(), DateUtil.DateFormatType.ISO_8601);
                        setActionLinkLastClickedDate(linkLastClickedDate);
                        break;
                }
            }

            eventType = xpp.next();
        }
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable instance's marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled by the Parcelable.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Flattens this object in to a Parcel.
     *
     * @param dest  - The Parcel in which the object should be written.
     * @param flags - Additional flags about how the object should be written. May be 0 or PARCELABLE_WRITE_RETURN_VALUE.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(imageUrl);
        dest.writeString(campaignId);
        dest.writeList(buttons);
        dest.writeBooleanArray(new boolean[] { wasScheduled, wasRequested });
        // -1 marks a missing date; the constructor only restores values above 0.
        dest.writeLong(actionLinkLastClickedDate == null ? -1 : actionLinkLastClickedDate.getTime());
    }


    /**
     * Gets the campaign button marked as the info button.
     * @return Button if exists else null.
     */
    public CampaignButton getInfoButton()
    {
        // Returns the first match. A button whose info type is null (an unknown value) also
        // counts, since null is not NONE.
        for (CampaignButton current : getButtons())
        {
            if (current.getInfoType() != CampaignButton.InfoButtonType.NONE)
            {
                return current;
            }
        }
        return null;
    }

    /**
     * Gets the campaign button marked as the action button.
     * @return Button if exists else null.
     */
    public CampaignButton getActionButton()
    {
        // Returns the first button whose action type is not NONE.
        for (CampaignButton current : getButtons())
        {
            if (current.getActionType() != CampaignButton.ActionButtonType.NONE)
            {
                return current;
            }
        }
        return null;
    }

    /**
     * Determines if the campaign's action hyperlink was clicked by the user
     * @return true if clicked, else false
     */
    public boolean isHyperlinkActionClicked()
    {
        CampaignButton actionButton = getActionButton();
        if (actionButton == null)
        {
            return false;
        }

        switch(actionButton.getActionType())
        {
            case HYPERLINK:
                // For a hyperlink action, any recorded click date counts as clicked.
                return getActionLinkLastClickedDate() != null;
            default:
                return false;
        }
    }

    /**
     * Determines if the campaign's scheduling action was taken by the user
     *
     * @return true if the action button is a scheduling button and the visit was requested or scheduled, else false
     */
    public boolean isSchedulingActionTaken()
    {
        CampaignButton actionButton = getActionButton();
        if (actionButton == null)
        {
            return false;
        }

        switch(actionButton.getActionType())
        {
            case SCHEDULING:
                // Either a request or a booking counts as the scheduling action being taken.
                return isWasRequested() || isWasScheduled();
            default:
                return false;
        }
    }

    @Override
    public String getCacheKey()
    {
        // The photo cache is keyed by campaign id, while getProviderId supplies the image URL to
        // fetch.
        return PhotoCache.buildOrgKey(getCampaignId());
    }

    @Override
    public String getProviderId()
    {
        return imageUrl;
    }

    public void setActionLinkLastClickedDate(Date actionLinkLastClickedDate)
    {
        this.actionLinkLastClickedDate = actionLinkLastClickedDate;
    }

    public final void setCampaignId(String campaignId)
    {
        this.campaignId = campaignId;
    }

    public void setWasRequested(boolean wasRequested)
    {
        this.wasRequested = wasRequested;
    }

    public final void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public void setWasScheduled(boolean wasScheduled)
    {
        this.wasScheduled = wasScheduled;
    }

    public final void setText(String text)
    {
        this.text = text;
    }

    public Date getActionLinkLastClickedDate()
    {
        return actionLinkLastClickedDate;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public List<CampaignButton> getButtons()
    {
        return buttons;
    }

    public String getCampaignId()
    {
        return campaignId;
    }

    public String getText()
    {
        return text;
    }

    public String getTitle()
    {
        return title;
    }

    public boolean isWasRequested()
    {
        return wasRequested;
    }

    public boolean isWasScheduled()
    {
        return wasScheduled;
    }

    public String title = "";
    public String text = "";
    public String imageUrl = "";
    public String campaignId = "";
    public boolean wasScheduled;
    public boolean wasRequested;
    public Date actionLinkLastClickedDate;
    /**
     * Created up front so both the parcel constructor and readXml can fill it in place.
     */
    public List<CampaignButton> buttons = new ArrayList<>();
}
