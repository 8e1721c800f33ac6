/*
 * Holds the totals for a set of refill orders, whether a payment gateway is configured, and the
 * list of per-medication MedRefillOrder entries. readXml fills the fields from XML and builds the
 * nested list with XmlUtils.parseParcelableList. writeToParcel and the Parcel constructor share
 * one order: a three-flag boolean array (gatewayConfigured, then null flags for the two totals),
 * each present total as a string, and finally the order list.
 */
package epic.mychart.android.library.medications;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Contains information about the pricing and ordering information regarding a set of medications.
 */
public class MedRefillPaymentInfoResponse implements IParcelable
{
    /**
     * Null until set by readXml or the setter; the Parcel constructor always gives a new list.
     */
    public ArrayList<MedRefillOrder> medicationOrders;

    public BigDecimal totalEstimatedPrice;

    public BigDecimal totalPreAuthorizationAmount;

    public boolean gatewayConfigured;

    /**
     * Individual orders for the medications in this response.
     * @return Individual orders for the medications in this response.
     */
    public ArrayList<MedRefillOrder> getMedicationOrders()
    {
        return medicationOrders;
    }

    /**
     * An estimated total cost of this order of medications.
     * @return An estimated total cost of this order of medications.
     */
    public BigDecimal getTotalEstimatedPrice()
    {
        return totalEstimatedPrice;
    }

    /**
     * The total amount to authorize for this order of medications.
     * @return The total amount to authorize for this order of medications.
     */
    public BigDecimal getTotalPreAuthorizationAmount()
    {
        return totalPreAuthorizationAmount;
    }

    // IParcelable
    @Override
    public void readXml(XmlPullParser parser, String minorVersion) throws XmlPullParserException, IOException
    {
        int eventType = parser.next();

        String localName;

        // Loops until XmlUtils reports the enclosing element has ended; lowercasing with Locale.US
        // makes tag matching case-insensitive on any device locale.
        while (XmlUtils.isInsideElement(parser, eventType, minorVersion))
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                localName = XmlUtils.getLocalName(parser);
                localName = localName.toLowerCase(Locale.US);

                if (localName.equals("medicationsrefillpaymentinformation"))
                {
                    // The nested MedRefillOrder entries are parsed with the two given element
                    // names and only the resulting object list is kept.
                    setMedicationOrders(XmlUtils.parseParcelableList(parser,
                            "MedicationRefillPaymentInformation", "MedicationsRefillPaymentInformation", MedRefillOrder.class).getObjectList());
                }
                else if (localName.equals("gatewayconfigured"))
                {
                    setGatewayConfigured(Boolean.valueOf(parser.nextText()));
                }
                else if (localName.equals("totalestimatedprice"))
                {
                    // A non-numeric total is ignored, leaving the field as it was.
                    try
                    {
                        setTotalEstimatedPrice(new BigDecimal(parser.nextText()));
                    }
                    catch (NumberFormatException ignored) {}
                }
                else if (localName.equals("totalpreauthorizationamount"))
                {
                    try
                    {
                        setTotalPreAuthorizationAmount(new BigDecimal(parser.nextText()));
                    }
                    catch (NumberFormatException ignored) {}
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
    public void writeToParcel(Parcel out, int flags)
    {
        // Same null-flag scheme as MedRefillOrder: a total is written as a string only when its
        // flag says it is present.
        out.writeBooleanArray(new boolean[] { gatewayConfigured, (totalEstimatedPrice == null),
                (totalPreAuthorizationAmount == null) });

        if (totalEstimatedPrice != null) {
            out.writeString(totalEstimatedPrice.toString());
        }
        if (totalPreAuthorizationAmount != null) {
            out.writeString(totalPreAuthorizationAmount.toString());
        }

        // Written last, so the constructor must read it last after the optional totals.
        out.writeList(medicationOrders);
    }

    public MedRefillPaymentInfoResponse(Parcel in)
    {
        // All the booleans are flaged at the beginning.
        boolean[] booleans = new boolean[3];
        in.readBooleanArray(booleans);
        this.setGatewayConfigured(booleans[0]);

        if (booleans[1]) {
            setTotalEstimatedPrice(null);
        } else {
            setTotalEstimatedPrice(new BigDecimal(in.readString()));
        }

        if (booleans[2]) {
            setTotalPreAuthorizationAmount(null);
        } else {
            setTotalPreAuthorizationAmount(new BigDecimal(in.readString()));
        }

        this.medicationOrders = new ArrayList<MedRefillOrder>();
        // MedRefillOrder's class loader lets readList locate its CREATOR when rebuilding the
        // entries.
        in.readList(this.medicationOrders, MedRefillOrder.class.getClassLoader());
    }

    public static final Parcelable.Creator<MedRefillPaymentInfoResponse> CREATOR = new Parcelable.Creator<MedRefillPaymentInfoResponse>()
    {
        @Override
        public MedRefillPaymentInfoResponse createFromParcel(Parcel source) {
            return new MedRefillPaymentInfoResponse(source);
        }

        @Override
        public MedRefillPaymentInfoResponse[] newArray(int size) {
            return new MedRefillPaymentInfoResponse[size];
        }
    };

    //endregion

    //region Setter Methods

    public MedRefillPaymentInfoResponse() {
        // Intentionally empty
    }

    public void setGatewayConfigured(boolean gatewayConfigured) {
        this.gatewayConfigured = gatewayConfigured;
    }

    public void setTotalEstimatedPrice(BigDecimal totalEstimatedPrice) {
        this.totalEstimatedPrice = totalEstimatedPrice;
    }

    public void setTotalPreAuthorizationAmount(BigDecimal totalPreAuthorizationAmount) {
        this.totalPreAuthorizationAmount = totalPreAuthorizationAmount;
    }

    public void setMedicationOrders(ArrayList<MedRefillOrder> medicationOrders) {
        this.medicationOrders = medicationOrders;
    }

    //endregion
}
