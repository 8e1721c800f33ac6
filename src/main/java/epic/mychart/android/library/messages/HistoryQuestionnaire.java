/*
 * Holds one questionnaire entry read from an XML element and passed between Android components as
 * a Parcelable. readXml fills the fields from child elements. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order: context, contextId, id, a two-element
 * boolean array, then name.
 */
package epic.mychart.android.library.messages;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HistoryQuestionnaire implements IParcelable
{
    public String context;
    public String contextId;
    public String id;
    public boolean beenFilled;
    public boolean canBeReviewed;
    public String name;

    /**
     * Creates an empty history questionnaire, to be filled from XML.
     */
    public HistoryQuestionnaire()
    {

    }

    @Override
    public void readXml(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException
    {
        // Reads events until XmlUtils.isInsideElement reports the end of endTag. Only START_TAG
        // events with one of the six known names store a value; any other tag is passed over.
        for (int eventType = xpp.next(); XmlUtils.isInsideElement(xpp, eventType, endTag); eventType = xpp.next())
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                String name = XmlUtils.getLocalName(xpp);
                // Tag names are matched case-sensitively here, so an element named "id" would not
                // set the field.
                if (name.equals("ID"))
                {
                    id = xpp.nextText();
                }
                else if (name.equals("Name"))
                {
                    this.name = xpp.nextText();
                }
                else if (name.equals("BeenFilled"))
                {
                    // Boolean.valueOf gives true only for "true" in any letter case; other text,
                    // such as "1" or "yes", gives false.
                    beenFilled = Boolean.valueOf(xpp.nextText());
                }
                else if (name.equals("CanBeReviewed"))
                {
                    canBeReviewed = Boolean.valueOf(xpp.nextText());
                }
                else if (name.equals("Context"))
                {
                    context = xpp.nextText();
                }
                else if (name.equals("ContextID"))
                {
                    contextId = xpp.nextText();
                }
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(context);
        dest.writeString(contextId);
        dest.writeString(id);
        // Both flags travel as one array, and the Parcel constructor reads them back in this index
        // order.
        dest.writeBooleanArray(new boolean[] { beenFilled, canBeReviewed });
        dest.writeString(name);
    }

    /**
     * The parcelable creator for this class, required.
     */
    public static final Parcelable.Creator<HistoryQuestionnaire> CREATOR
            = new Parcelable.Creator<HistoryQuestionnaire>()
    {
        @Override
        public HistoryQuestionnaire createFromParcel(Parcel parcel)
        {
            return new HistoryQuestionnaire(parcel);
        }

        @Override
        public HistoryQuestionnaire[] newArray(int size)
        {
            return new HistoryQuestionnaire[size];
        }
    };

    public HistoryQuestionnaire(Parcel parcel)
    {
        context = parcel.readString();
        contextId = parcel.readString();
        id = parcel.readString();
        // The length must equal the two elements written, because Parcel.readBooleanArray rejects
        // a length mismatch.
        boolean[] bools = new boolean[2];
        parcel.readBooleanArray(bools);
        beenFilled = bools[0];
        canBeReviewed = bools[1];
        name = parcel.readString();
    }

    public boolean isBeenFilled()
    {
        return beenFilled;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
}
