/*
 * Holds one medication order's ID, estimated price, pre-authorization amount and orderable flag,
 * filled either from an XML element by readXml or from a Parcel. writeToParcel and the Parcel
 * constructor must agree on order: a three-flag boolean array (canOrder, price null,
 * pre-authorization null), then orderId, then each amount as a string only when non-null. CREATOR
 * lets a Parcel rebuild instances, including inside MedRefillPaymentInfoResponse's list.
 */
package epic.mychart.android.library.medications;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Contains information about the pricing and ordering information regarding one or more medications.
 */
public class MedRefillOrder implements IParcelable
{
    public String orderId;

    /**
     * Null when absent, unparsable, or never set.
     */
    public BigDecimal estimatedPrice;

    public BigDecimal preAuthorizationAmount;

    public boolean canOrder;

    /**
     * Gets the ID of this order.
     * @return The ID of this order.
     */
    public String getOrderId()
    {
        return orderId;
    }

    /**
     * An estimated total cost of this order of medications.
     * @return An estimated total cost of this order of medications.
     */
    public BigDecimal getEstimatedPrice()
    {
        return estimatedPrice;
    }

    // IParcelable
    @Override
    public void readXml(XmlPullParser parser, String minorVersion) throws XmlPullParserException, IOException
    {
        // Starts at the next event and loops until XmlUtils reports the enclosing element has
        // ended; tags are lowercased with Locale.US so matching ignores case regardless of device
        // locale.
        int eventType = parser.next();

        String localName;

        while (XmlUtils.isInsideElement(parser, eventType, minorVersion))
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                localName = XmlUtils.getLocalName(parser);
                localName = localName.toLowerCase(Locale.US);

                if (localName.equals("orderid"))
                {
                    setOrderId(parser.nextText());
                }
                else if (localName.equals("estimatedprice"))
                {
                    // A non-numeric value leaves the price as it was, null on a new object.
                    try
                    {
                        setEstimatedPrice(new BigDecimal(parser.nextText()));
                    }
                    catch (NumberFormatException ignored) {}
                }
                else if (localName.equals("preauthorizationamount"))
                {
                    try
                    {
                        setPreAuthorizationAmount(new BigDecimal(parser.nextText()));
                    }
                    catch (NumberFormatException ignored) {}
                }
                else if (localName.equals("canorder"))
                {
                    // Boolean.valueOf gives true only for "true" in any case; anything else is
                    // false.
                    setCanOrder(Boolean.valueOf(parser.nextText()));
                }
            }

            eventType = parser.next();
        }
    }

    //region Parcelable Region

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null flags tell the reader whether a string follows; price 12.50 with no
        // pre-authorization writes {canOrder, false, true}, orderId, then "12.50".
        dest.writeBooleanArray(new boolean[] { canOrder, (estimatedPrice == null), (preAuthorizationAmount == null) });

        dest.writeString(orderId);
        if (estimatedPrice != null) {
            dest.writeString(estimatedPrice.toString());
        }
        if (preAuthorizationAmount != null) {
            dest.writeString(preAuthorizationAmount.toString());
        }
    }

    public MedRefillOrder(Parcel in)
    {
        // All the booleans are flaged at the beginning.
        boolean[] booleans = new boolean[3];
        // Array length must match the three flags the writer stored.
        in.readBooleanArray(booleans);
        setCanOrder(booleans[0]);

        setOrderId(in.readString());

        if (booleans[1]) {
            setEstimatedPrice(null);
        } else {
            setEstimatedPrice(new BigDecimal(in.readString()));
        }

        if (booleans[2]) {
            setPreAuthorizationAmount(null);
        } else {
            setPreAuthorizationAmount(new BigDecimal(in.readString()));
        }
    }

    public static final Parcelable.Creator<MedRefillOrder> CREATOR = new Parcelable.Creator<MedRefillOrder>()
    {
        @Override
        public MedRefillOrder createFromParcel(Parcel source) {
            return new MedRefillOrder(source);
        }

        @Override
        public MedRefillOrder[] newArray(int size) {
            return new MedRefillOrder[size];
        }
    };

    //endregion

    //region Setter Methods

    public MedRefillOrder() {
        // Intentionally empty
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setEstimatedPrice(BigDecimal estimatedPrice) {
        this.estimatedPrice = estimatedPrice;
    }

    public void setCanOrder(boolean canOrder) {
        this.canOrder = canOrder;
    }

    public void setPreAuthorizationAmount(BigDecimal preAuthorizationAmount) {
        this.preAuthorizationAmount = preAuthorizationAmount;
    }

    //endregion
}
