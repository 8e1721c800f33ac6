/*
 * Holds one campaign button (label, tooltip, link, action and info types, and scheduling reason)
 * and fills it either from a server XML element through readXml or from a Parcel. The Parcel
 * constructor reads fields in the same order writeToParcel writes them, so the two must change
 * together. Both enum types travel as their integer values and are mapped back through
 * toActionButtonType and toInfoButtonType. getSchedulingReason picks between the string and
 * integer scheduling reason fields, preferring the string.
 */
package epic.mychart.android.library.campaigns;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parcelable object for a campaign button
 */
public class CampaignButton implements IParcelable
{

    /**
     * The definition of a creator for the CampaignButton parcelable array.
     */
    public static final Parcelable.Creator<CampaignButton> CREATOR = new Parcelable.Creator<CampaignButton>()
    {
        @Override
        public CampaignButton createFromParcel(Parcel source)
        {
            // Delegates to the Parcel constructor, which consumes the fields in writeToParcel
            // order.
            return new CampaignButton(source);
        }

        @Override
        public CampaignButton[] newArray(int size)
        {
            return new CampaignButton[size];
        }
    };
    /**
     * Unparcels an object
     * @param in - The parcel to unparcel.
     */
    public CampaignButton(Parcel in)
    {
        // Order must match writeToParcel exactly: three strings, two enum ints, the reason int,
        // then two strings. A mismatch would shift every later field.
        label = in.readString();
        tooltip = in.readString();
        destinationUrl = in.readString();
        // An int that matches no constant yields null here. A null type written by writeToParcel
        // comes back as NONE, because it is written as 0.
        actionType = ActionButtonType.toActionButtonType(in.readInt());
        infoType = InfoButtonType.toInfoButtonType(in.readInt());
        schedulingReasonForVisit = in.readInt();
        schedulingWorkflow = in.readString();
        campaignSchedulingReasonForVisit = in.readString();
    }

    /**
     * Leaves the field defaults: empty strings, null enum types, and a scheduling reason of -1
     * meaning none.
     */
    public CampaignButton()
    {

    }

    /**
     * An XML reading override
     * @param xpp The pull parser used to read the object.
     * @param endingTag The name of the ending tag to go until
     * @throws XmlPullParserException
     * @throws IOException
     */
    @Override
    public void readXml(XmlPullParser xpp, String endingTag) throws XmlPullParserException, IOException
    {
        // Starts from the event after the current one and loops while XmlUtils reports the parser
        // is still inside endingTag. Only start tags are acted on; every other event is just
        // stepped past at the bottom of the loop.
        int eventType = xpp.next();
        while (XmlUtils.isInsideElement(xpp, eventType, endingTag))
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                // Tag names are matched case-insensitively by lower-casing the local name. Names
                // not listed fall through with no effect.
                switch(TextFormatter.toLowerSafe(XmlUtils.getLocalName(xpp)))
                {
                case "label":
                    setLabel(xpp.nextText());
                    break;
                case "tooltip":
                    setTooltip(xpp.nextText());
                    break;
                case "destinationurl":
                    setDestinationUrl(xpp.nextText());
                    break;
                case "actiontype":
                    try {
                        // Numeric text outside the known values gives null, not NONE. Only
                        // non-numeric text falls back to NONE: "7" sets null, "abc" sets NONE.
                        setActionType(ActionButtonType.toActionButtonType(Integer.valueOf(xpp.nextText())));
                    } catch (NumberFormatException ignored) {
                        // The type is not a number
                        setActionType(ActionButtonType.NONE);
                    }
                    break;
                case "infotype":
                    try {
                        setInfoType(InfoButtonType.toInfoButtonType(Integer.valueOf(xpp.nextText())));
                    } catch (NumberFormatException ignored) {
                        // The type is not a number
                        setInfoType(InfoButtonType.NONE);
                    }
                    break;
                case "schedulingreasonforvisit":
                    // Empty or missing text keeps the current value, -1 by default. Non-empty text
                    // must parse as an int.
                    String reason = xpp.nextText();
                    if(!TextFormatter.isNullOrEmpty(reason))
                    {
                        setSchedulingReasonForVisit(Integer.parseInt(reason));
                    }
                    break;
                case "schedulingworkflow":
                    setSchedulingWorkflow(xpp.nextText());
                    break;
                case "campaignschedulingreasonforvisit":
                    setCampaignSchedulingReasonForVisit(xpp.nextText());
                    break;
                }
            }

            eventType = xpp.next();
        }
    }

    /**
     * Gets the preferred scheduling reason if it exists, else the traditional ReasonForVisit number
     * @return The preferred scheduling reason id.  Empty string if none supplied.
     */
    public String getSchedulingReason()
    {
        // The string field wins when non-empty; otherwise the int is used unless it is -1. For
        // example, "" and 12 give "12", and "" and -1 give "".
        if(!TextFormatter.isNullOrEmpty(campaignSchedulingReasonForVisit))
        {
            return campaignSchedulingReasonForVisit;
        }
        else if(schedulingReasonForVisit != -1)
        {
            return String.valueOf(schedulingReasonForVisit);
        }
        return "";
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable instance's marshaled representation.
     * @return a bitmask indicating the set of special object types marshaled by the Parcelable.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Flattens this object in to a Parcel.
     * @param dest - The Parcel in which the object should be written.
     * @param flags - Additional flags about how the object should be written. May be 0 or PARCELABLE_WRITE_RETURN_VALUE.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(label);
        dest.writeString(tooltip);
        dest.writeString(destinationUrl);
        // A null type is written as 0, so it unparcels as NONE rather than null.
        dest.writeInt(actionType == null ? 0 : actionType.getValue());
        dest.writeInt(infoType == null ? 0 : infoType.getValue());
        dest.writeInt(schedulingReasonForVisit);
        dest.writeString(schedulingWorkflow);
        dest.writeString(campaignSchedulingReasonForVisit);
    }

    public String getLabel()
    {
        return label;
    }

    public String getDestinationUrl()
    {
        return destinationUrl;
    }

    public ActionButtonType getActionType()
    {
        return actionType;
    }

    public InfoButtonType getInfoType()
    {
        return infoType;
    }

    public String getSchedulingWorkflow()
    {
        return schedulingWorkflow;
    }

    public final void setLabel(String label)
    {
        this.label = label;
    }

    public final void setTooltip(String tooltip)
    {
        this.tooltip = tooltip;
    }

    public final void setDestinationUrl(String destinationUrl)
    {
        this.destinationUrl = destinationUrl;
    }

    public final void setActionType(ActionButtonType actionType)
    {
        this.actionType = actionType;
    }

    public final void setInfoType(InfoButtonType infoType)
    {
        this.infoType = infoType;
    }

    public final void setSchedulingReasonForVisit(int newReasonForVisitId)
    {
        this.schedulingReasonForVisit = newReasonForVisitId;
    }

    public final void setSchedulingWorkflow(String schedulingWorkflow)
    {
        this.schedulingWorkflow = schedulingWorkflow;
    }

    public final void setCampaignSchedulingReasonForVisit(String newId)
    {
        this.campaignSchedulingReasonForVisit = newId;
    }

    public String label = "";
    public String tooltip = "";
    public String destinationUrl = "";
    public ActionButtonType actionType;
    public InfoButtonType infoType;
    /**
     * -1 is the "no reason" marker that getSchedulingReason checks.
     */
    public int schedulingReasonForVisit = -1;
    public String schedulingWorkflow = "";
    public String campaignSchedulingReasonForVisit = "";

    /**
     * The integer values are what XML and parcels carry, so they must stay stable.
     */
    public enum ActionButtonType { NONE(0), HYPERLINK(1), SCHEDULING(2);

        private ActionButtonType(int value)
        {
            _value = value;
        }

        public int getValue()
        {
            return _value;
        }

        /**
         * Linear search over the constants; returns null rather than NONE when no constant carries
         * the value.
         */
        public static ActionButtonType toActionButtonType(int value)
        {
            for (ActionButtonType actionButtonType : values())
            {
                if (actionButtonType.getValue() == value)
                {
                    return actionButtonType;
                }
            }

            return null;
        }

        private int _value;
    }

    /**
     * Same int mapping scheme as ActionButtonType, with the same null-on-unknown lookup.
     */
    public enum InfoButtonType { NONE(0), HYPERLINK(1),POPUP(2);
        private InfoButtonType(int value)
        {
            _value = value;
        }

        public int getValue()
        {
            return _value;
        }

        public static InfoButtonType toInfoButtonType(int value)
        {
            for (InfoButtonType infoButtonType : values())
            {
                if (infoButtonType.getValue() == value)
                {
                    return infoButtonType;
                }
            }

            return null;
        }

        private int _value;
    }
}
