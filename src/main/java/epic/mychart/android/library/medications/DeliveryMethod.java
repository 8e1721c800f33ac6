/*
 * Describes one way to receive a medication (pickup, mail or courier) along with the payment
 * methods it accepts. readXml fills it from a server response, mapping the numeric type text
 * through DeliveryMethodType.getEnum, and the Parcel constructor and writeToParcel carry it
 * between components by storing the type as its enum name.
 */
package epic.mychart.android.library.medications;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeliveryMethod implements IParcelable
{
    public enum DeliveryMethodType
    {
        Pickup(1),
        Mail(2),
        Courier(3);

        private int id;

        DeliveryMethodType(int numval)
        {
            this.id = numval;
        }

        public int getID()
        {
            return id;
        }

        /**
         * Maps the server's numeric text to a constant: "2" gives Mail; any other text gives null,
         * and a null argument throws NullPointerException.
         */
        public static DeliveryMethodType getEnum(String value)
        {
            if (value.equals("1"))
            {
                return Pickup;
            }
            else if (value.equals("2"))
            {
                return Mail;
            }
            else if (value.equals("3"))
            {
                return Courier;
            }

            return null;
        }
    }

    public DeliveryMethodType type;
    public ArrayList<Category> paymentMethods;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void readXml(final XmlPullParser xpp, final String rootTagName) throws XmlPullParserException, IOException
    {
        // The parser is advanced until isInsideElement reports that the root element has ended;
        // only "type" and "paymentmethods" tags are read.
        int eventType = xpp.next();
        while(XmlUtils.isInsideElement(xpp, eventType, rootTagName))
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                // Locale.US keeps lowercasing independent of the device language, so the ASCII tag
                // names always match.
                String tag = XmlUtils.getLocalName(xpp).toLowerCase(Locale.US);
                if (tag.equals("type"))
                {
                    setType(DeliveryMethodType.getEnum(xpp.nextText()));
                }
                else if (tag.equals("paymentmethods"))
                {
                    // Payment methods are parsed from "WPObject" children of the PaymentMethods
                    // element.
                    setPaymentMethods(XmlUtils.parseParcelableList(
                            xpp, "WPObject", "PaymentMethods", Category.class).getObjectList());
                }
            }
            eventType = xpp.next();
        }
    }

    public DeliveryMethod() {}

    public DeliveryMethod(Parcel in)
    {
        try
        {
            // A null type was written as "", which valueOf rejects with IllegalArgumentException;
            // the catch turns that back into null. For example, Mail is written as "Mail" and read
            // back as Mail.
            type = DeliveryMethodType.valueOf(in.readString());
        }
        catch (IllegalArgumentException ex)
        {
            type = null;
        }

        // The list is always created here, so a parcelled instance never has a null
        // paymentMethods, unlike one built by the other constructors.
        paymentMethods = new ArrayList<>();
        in.readList(paymentMethods, Category.class.getClassLoader());
    }

    public static final Parcelable.Creator<DeliveryMethod> CREATOR = new Parcelable.Creator<DeliveryMethod>()
    {
        @Override
        public DeliveryMethod createFromParcel(Parcel in)
        {
            return new DeliveryMethod(in);
        }

        @Override
        public DeliveryMethod[] newArray(int size)
        {
            return new DeliveryMethod[size];
        }
    };

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeString(type == null ? "" : type.name());
        dest.writeList(paymentMethods);
    }

    public ArrayList<Category> getPaymentMethods()
    {
        return paymentMethods;
    }

    public DeliveryMethodType getType()
    {
        return type;
    }

    public void setType(DeliveryMethodType type)
    {
        this.type = type;
    }

    public void setPaymentMethods(ArrayList<Category> paymentMethods)
    {
        this.paymentMethods = paymentMethods;
    }

    /**
     * paymentMethods stays null until setPaymentMethods or readXml assigns it.
     */
    public DeliveryMethod(DeliveryMethodType type)
    {
        this.type = type;
    }
}
