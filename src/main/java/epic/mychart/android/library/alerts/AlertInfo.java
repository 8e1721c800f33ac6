/*
 * Holds an alert's extra details as a map from integer keys to strings, filled from XML and
 * carried across Android parcels. AlertInfoKey names the integer keys, and getValue looks values
 * up by a key's integer. readXml stores only non-negative keys with non-empty values, so the
 * negative, app-side keys never come from it. Parceling writes and reads the map as a single
 * parcelable, so both sides must stay in step.
 */
package epic.mychart.android.library.alerts;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.SparseStringArray;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AlertInfo implements IParcelable
{
    /**
     * Public and final, so callers can read it and add to it directly. readXml adds to it and
     * never clears it, so reading twice merges both sets of entries.
     */
    public final SparseStringArray values;

    /**
     * Lookups use each constant's number rather than its ordinal, so reordering constants is
     * harmless but changing a number changes which entry it reads. The numbers shown are all
     * distinct.
     */
    public enum AlertInfoKey
    {
        UNKNOWN(0),
        KEY(1),
        NAME(2),
        DATETIME_ISO(3),
        PROVIDER_NAME(4),
        DESCRIPTION(5),
        VISIT_TYPE(6),
        SUBJECT(7),
        DEPARTMENT(8),
        DUE_DATETIME_ISO(9),
        OVERRIDE(10),
        QNR_AVAILABLE_DATE_ISO(11),
        IS_DOT_NET(12),
        TELEMEDICINE_CAN_BEGIN(13),
        SMS_ACTIVE(14),
        ALL_EMAIL_ENABLED(15),
        ALL_TEXT_ENABLED(16),
        EMAIL(17),
        PHONE(18),
        NotificationPreferencesCauses(19),
        NUMBER_OF_DAY(100),
        ACCOUNT(101),
        ACCOUNT_NAME(102),
        GUARANTOR_COUNT(103),
        AMOUNT_DUE(104),
        CREDIT_CARD_LAST_FOUR(105),
        CREDIT_CARD_BRAND(106),
        NUMBER_OF_QNR_DUE_SOON(107),
        IS_OVERDUE(200),
        VIDEO_VISIT_REMOTE_ORGANIZATION_NAME(300),
        VIDEO_VISIT_REMOTE_ORGANIZATION_ID(301),
        APP_FORMATTED_DATE(-10),

        APP_WEBONLY_PATIENT_COUNT(-20),
        APP_WEBONLY_PATIENT_NAMES(-21),
        NOW_ENCOUNTER_CSN(400),
        NUMBER_OF_ENCOUNTER_ALERTS(401),
        IS_USER_INITIATED_ARRIVAL_ALLOWED(500);

        private int _value;

        AlertInfoKey(int value)
        {
            _value = value;
        }

        public int getIntValue()
        {
            return _value;
        }
    }

    public AlertInfo()
    {
        values = new SparseStringArray();
    }

    @Override
    public void readXml(XmlPullParser parser, String tag) throws XmlPullParserException, IOException
    {
        // Steps past the element's own start tag so the loop sees its children. The loop ends once
        // the parser leaves the element named by tag, and elements other than keyvalueofintstring
        // are skipped.
        parser.next();
        while (XmlUtils.isInsideElement(parser, parser.getEventType(), tag))
        {
            if (parser.getEventType() == XmlPullParser.START_TAG)
            {
                String type = TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser));

                switch (type)
                {
                    // Expects a key child followed by a value child. If the first child is not
                    // key, key becomes -1 and the entry is dropped. A non-numeric key makes
                    // Integer.valueOf throw NumberFormatException, which escapes readXml.
                    case "keyvalueofintstring":
                        int key;
                        String value;

                        int eventType = parser.next();
                        if (eventType == XmlPullParser.START_TAG)
                        {
                            String node = TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser));
                            if (node.equals("key"))
                            {
                                key = Integer.valueOf(parser.nextText());
                            }
                            else
                            {
                                key = -1;
                            }

                            // Skip ahead to the next start tag, which should be the value
                            eventType = parser.next();
                            // Skips text and end tags to the next start tag, stopping at
                            // END_DOCUMENT so truncated input cannot loop forever.
                            while (eventType != XmlPullParser.START_TAG && eventType != XmlPullParser.END_DOCUMENT)
                            {
                                eventType = parser.next();
                            }
                            if (eventType == XmlPullParser.START_TAG && TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser)).equals("value"))
                            {
                                // Carriage returns are stripped before storing.
                                value = TextFormatter.stripCarriageReturns(parser.nextText());
                            }
                            else
                            {
                                value = "";
                            }
                        }
                        else
                        {
                            key = -1;
                            value = "";
                        }
                        // Example: key 5 with text "Annual visit" is stored under DESCRIPTION. Key
                        // 5 with empty text, or a missing key (-1), adds nothing.
                        if (key > -1)
                        {
                            if (!TextFormatter.isNullOrEmpty(value))
                            {
                                values.put(key, value);
                            }
                        }
                        break;
                }
            }

            // Advances once per event. After nextText the parser sits on the value's end tag, so
            // this moves past it.
            parser.next();
        }
    }

    public String getProviderName()
    {
        return getValue(AlertInfoKey.PROVIDER_NAME);
    }

    public String getValue(AlertInfoKey key)
    {
        // Looks up by the key's integer code.
        return values == null ? null : values.get(key.getIntValue());
    }

    public String getSubject()
    {
        return getValue(AlertInfoKey.SUBJECT);
    }

    public boolean isEmpty()
    {
        // True when nothing was stored, for example when every entry read from XML had an empty
        // value.
        return values.size() == 0;
    }

    //region Parcelable methods.
    public static final Parcelable.Creator<AlertInfo> CREATOR = new Parcelable.Creator<AlertInfo>()
    {
        public AlertInfo createFromParcel(Parcel in)
        {
            return new AlertInfo(in);
        }

        public AlertInfo[] newArray(int size)
        {
            return new AlertInfo[size];
        }
    };

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        // Must mirror the Parcel constructor, which reads back this single parcelable.
        parcel.writeParcelable(values, i);
    }

    public AlertInfo(Parcel in)
    {
        // Uses SparseStringArray's class loader so the unparceled map can be rebuilt.
        values = in.readParcelable(SparseStringArray.class.getClassLoader());
    }
    //endregion
}
